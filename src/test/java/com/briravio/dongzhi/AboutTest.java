/*
 * Robolectric tests of the About screen's long-press sheet and of the share helpers. Saving the
 * image must add one PNG to DIR, and the save must fail when a plain file sits at that path.
 * Decoding a QR code from the image must open its URL in WebActivity. Sharing must send a chooser
 * wrapping a text or image send intent. Each test removes the files it makes, and the class
 * cleanup removes folders created under a missing /storage.
 */
package com.briravio.dongzhi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briravio.dongzhi.wxapi.WXEntryActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Arrays;

import adapter.DianBoAdapter;
import adapter.PaiKeAdapter;

import org.junit.AfterClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AboutTest extends AppTest {
    /**
     * Folder the save writes to; its path is the one the success toast names.
     */
    static final File DIR = new File("/storage/emulated/0/dongzhi");
    /**
     * Read once at class load, before any test saves, so the cleanup knows whether /storage
     * already existed.
     */
    static final boolean HAD_STORAGE = new File("/storage").exists();

    /** Removes the folders the save made when the machine had none (delete() leaves any that hold files). */
    @AfterClass
    public static void removeMadeFolders() {
        // Does nothing when /storage existed beforehand; otherwise walks from DIR up to the root.
        for (File f = DIR; !HAD_STORAGE && f.getParentFile() != null; f = f.getParentFile()) {
            f.delete();
        }
    }

    /** Long-presses the About image and taps the sheet's item. */
    static void sheet(AboutActivity about, int item) {
        about.findViewById(R.id.about_iv).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = find(d.getWindow().getDecorView(), ListView.class);
        // The sheet's first two items must be save and QR recognition, so item 0 saves and item 1
        // decodes.
        assertEquals("保存图片|识别二维码", list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1));
        list.performItemClick(null, item, item);
        // Choosing an item must dismiss the sheet.
        assertFalse(d.isShowing());
    }


    @Test
    public void aboutFromMineSavesItsImage() {
        MainActivity main = startApp();
        click(main, R.id.tab_mine);
        // Lets the main looper run once so the Mine tab is shown before its row is clicked.
        waitFor(() -> true);
        click(main, R.id.rl_about);
        AboutActivity about = next(main, AboutActivity.class);
        ImageView iv = about.findViewById(R.id.about_iv);
        assertEquals(R.drawable.img_logo, shadowOf(iv.getDrawable()).getCreatedFromResId());
        // Names present before the save, so only the file this save adds is checked and deleted.
        String[] before = DIR.isDirectory() ? DIR.list() : new String[0];
        sheet(about, 0);
        waitForToast("保存成功，可在/storage/emulated/0/dongzhi中查看");
        assertEquals(before.length + 1, DIR.list().length);
        for (File f : DIR.listFiles()) {
            if (!Arrays.asList(before).contains(f.getName())) {
                assertTrue(f.getName().endsWith(".png") && f.length() > 0);
                f.delete();
            }
        }
    }

    @Test
    public void saveFailsWhereNoFolderCanBeMade() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        File kept = new File(DIR.getPath() + ".kept");
        // Moves any existing save folder aside so a plain file can take its path, and restores it
        // afterwards.
        DIR.renameTo(kept);
        try {
            // With a file at DIR the save cannot make its folder, so it must report failure.
            if (DIR.getParentFile().isDirectory() || DIR.getParentFile().mkdirs()) {
                DIR.createNewFile();
            }
            sheet(about, 0);
            waitForToast("保存失败");
        } finally {
            // Runs even when an assertion fails, so the file is removed and the moved folder comes
            // back.
            DIR.delete();
            kept.renameTo(DIR);
        }
    }

    @Test
    public void qrCodeOpensItsUrlAndAPlainImageOpensNothing() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        sheet(about, 1);
        // The logo holds no QR code, so recognising it starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());
        String url = "http://www.tvstation.example/qr";
        // Encodes the URL as a 200x200 QR matrix and paints it black on white into a bitmap that
        // then replaces the image.
        BitMatrix m = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ((ImageView) about.findViewById(R.id.about_iv)).setImageDrawable(new BitmapDrawable(about.getResources(), b));
        sheet(about, 1);
        WebActivity web = next(about, WebActivity.class);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void shareCallbackScreensAreRegisteredAndClose() throws Exception {
        // Both share-callback screens must be exported in the manifest and must finish right after
        // setup.
        for (Class<? extends Activity> screen : Arrays.asList(WBShareActivity.class, WXEntryActivity.class)) {
            assertTrue(RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), screen), 0).exported);
            assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
        }
    }

    /**
     * Takes the chooser the share started, checks its subject and text, and returns the send
     * intent inside it.
     */
    static Intent shared(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("标题|内容", send.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void shareMsgSendsTextOrTheImageFile() throws Exception {
        MainActivity main = startApp();
        File img = File.createTempFile("share", ".png");
        // A null or empty image path shares plain text; a path to a file shares it as an image
        // stream with a file URI.
        DianBoAdapter.shareMsg(main, "分享到", "标题", "内容", null);
        assertEquals("text/plain", shared(main).getType());
        PaiKeAdapter.shareMsg(main, "分享到", "标题", "内容", "");
        assertEquals("text/plain", shared(main).getType());
        DianBoAdapter.shareMsg(main, "分享到", "标题", "内容", img.getPath());
        Intent send = shared(main);
        assertEquals("image/*|" + Uri.fromFile(img), send.getType() + "|" + send.getParcelableExtra(Intent.EXTRA_STREAM));
        PaiKeAdapter.shareMsg(main, "分享到", "标题", "内容", img.getPath());
        send = shared(main);
        assertEquals("image/*|" + Uri.fromFile(img), send.getType() + "|" + send.getParcelableExtra(Intent.EXTRA_STREAM));
        img.delete();
    }
}
