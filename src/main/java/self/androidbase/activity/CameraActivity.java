/*
 * Asks the system camera to write a photo to the path given in the "imgPath" extra, then reports
 * only success or cancel. On API 23 and later it first requests the camera permission, so the
 * camera opens either straight from onCreate or from the permission callback. A missing path, a
 * denied permission, a failed camera launch or a cancelled shot each end in cancel.
 */
package self.androidbase.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 调用系统相机拍照，照片保存到intent的"imgPath"，拍照成功返回RESULT_OK
 */
public class CameraActivity extends Activity {
    /**
     * These request codes send the camera result and the permission result to their own handlers.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, a camera or permission request is already pending, so
        // starting again would launch a second one.
        if (savedInstanceState != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        String path = getIntent().getStringExtra("imgPath");
        if (path == null || path.length() == 0) {
            cancel();
            return;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Creates the output file's missing folders before the camera is handed the path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            // 允许把file://地址交给相机
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(this, "无法启动相机", Toast.LENGTH_SHORT).show();
            cancel();
        }
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grant array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "没有相机权限", Toast.LENGTH_SHORT).show();
                cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                // Only the result code goes back, and the caller reads the photo from the path it
                // supplied.
                setResult(RESULT_OK);
                finish();
            } else {
                cancel();
            }
        }
    }
}
