/*
 * Shows the about page with a single image. A long press on that image opens an action sheet with
 * two choices. The first saves the image's bitmap on a worker thread and reports the result
 * through mHandler as a Toast. The second decodes a QR code from the same bitmap and opens
 * WebActivity with the decoded text. getResources applies a default Configuration before every
 * return, so the font scale is reset to 1.
 */
package com.briravio.dongzhi;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sinping.iosdialog.dialog.listener.OnOperItemClickL;
import com.sinping.iosdialog.dialog.widget.ActionSheetDialog;
import com.sinping.iosdialog.dialogsamples.utils.ViewFindUtils;
import com.xys.libzxing.zxing.decode.DecodeFormatManager;

import java.util.Hashtable;
import java.util.Vector;

import utils.BitmapLuminanceSource;
import utils.ThemeImage;

public class AboutActivity extends AppCompatActivity {
    private TextView tv_title;
    private LinearLayout ll;
    private ExpandableListView elv;
    private ImageView iv;
    /**
     * Stays null until setParameters runs, and each "识别二维码" tap replaces it with a new reader.
     */
    private MultiFormatReader multiFormatReader;
    private static final String PATH="/storage/emulated/0/data/data/com.briravio.dongzhi/";
    private static final String PATH1="/storage/emulated/0";

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ll= (LinearLayout) findViewById(R.id.about_ll);
        initview();

    }

    private void initview() {
        tv_title= (TextView) findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
        // elv is used only as the third constructor argument of the ActionSheetDialog built in
        // showDialog.
        elv=(ExpandableListView) ViewFindUtils.find(getWindow().getDecorView(),R.id.elv);
        iv= (ImageView) findViewById(R.id.about_iv);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Returning true consumes the long press, so no ordinary click fires after the sheet
        // opens.
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDialog();
                return true;

            }
        });

    }

    /**
     * Must run before decodeWithState in showDialog, because until then multiFormatReader is null.
     * It limits the reader to QR formats through the POSSIBLE_FORMATS hint.
     */
    private void setParameters() {
        multiFormatReader = new MultiFormatReader();

        // 解码的参数
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>(2);
        // 可以解析的编码类型
        Vector<BarcodeFormat> decodeFormats = new Vector<BarcodeFormat>();
        // The vector is created empty on the line above, so this branch runs on every call and the
        // hint always holds the QR formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.getQrCodeFormats());
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        // 设置解析配置参数
        multiFormatReader.setHints(hints);

    }
    /**
     * A fresh Configuration after setToDefaults has a font scale of 1. Applying it here on every
     * call keeps layout text sizes independent of the system font-size setting.
     */
    @Override
    public Resources getResources() {
        Resources res =super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    private void showDialog() {
        final String[] stringItems = {"保存图片", "识别二维码"};
        // The cast needs about_iv to hold a BitmapDrawable, or it throws. The bitmap is read once,
        // when the sheet opens, and both actions use that captured instance.
        BitmapDrawable bmpDrawable = (BitmapDrawable) iv.getDrawable();
        final Bitmap bitmap = bmpDrawable.getBitmap();

        final ActionSheetDialog dialog1 = new ActionSheetDialog(this, stringItems, elv);
        dialog1.isTitleShow(false).show();
        dialog1.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions follow stringItems: 0 is save, 1 is recognize.
                if(position==0){
                    // Writing the file runs off the main thread. The outcome is reported through
                    // mHandler, because a Toast has to be shown on the main thread.
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            // The target folder matches the path given in the success Toast in
                            // mHandler; change both together.
                            boolean b= ThemeImage.SavaImage(bitmap,"/storage/emulated/0/dongzhi");
                            if(b==true){
                                mHandler.sendEmptyMessage(1);
                            }else{
                                mHandler.sendEmptyMessage(2);

                            }

                        }
                    }.start();

                   // The sheet closes at once, while the save thread may still be running; its
                   // result comes back later as a Toast.
                   dialog1.dismiss();
                }else if(position==1){
                    setParameters();

                    // Decoding runs on the main thread. When no code is found, NotFoundException
                    // leaves rawResult null, so nothing opens and the sheet still closes.
                    Result rawResult= null;
                    try {
                        rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(
                                new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
                    } catch (NotFoundException e) {
                        e.printStackTrace();
                    }
                    if(rawResult!=null){
                        String barCodeString = rawResult.getText();
                        // The decoded text goes unchanged into the "url" extra, whatever its
                        // content is.
                        startActivity(new Intent(AboutActivity.this,WebActivity.class).putExtra("url",barCodeString));
                    }

                    dialog1.dismiss();
                }

            }
        });
    }
    /**
     * The Handler is built along with the activity, on the main thread, so handleMessage shows its
     * Toasts there. Message 1 reports a successful save and 2 a failed one; other codes are
     * ignored.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Toast.makeText(AboutActivity.this,"保存成功，可在"+"/storage/emulated/0/dongzhi中查看", Toast.LENGTH_SHORT).show();
            }else if(msg.what==2){
                Toast.makeText(AboutActivity.this,"保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
