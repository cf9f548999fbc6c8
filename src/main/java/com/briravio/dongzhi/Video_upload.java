/*
 * Lets the user name and describe a local video whose file path arrives in the "url" intent extra,
 * then uploads the title, description and file to AppConfig.request_shipin through ApiClient.
 * onCreate must run first because it sets path, context and the dialogs that uploadVideo and its
 * callback use. Submitting with an empty name only shows a tip. The static Video_upload_2 field
 * lets the result callback finish this screen, together with the Local_video screen's static
 * instance.
 */
package com.briravio.dongzhi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import dialog.ProgressDialog;

import entity.StatusInfo;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.Toasts;

public class Video_upload extends Activity implements View.OnClickListener{

    private Context context;
    private TextView tv_title;
    private EditText ed_video;

    private File filevideo;
    private File file;
    private ProgressDialog dialog;
    private String path;

    private EditText et_shipin;
    /**
     * Set in onCreate to the current instance; the result callback finishes the screen through
     * this field rather than through the outer this.
     */
    static Activity Video_upload_2;

    /**
     * Configured with a horizontal style in onCreate, but uploadVideo shows only the custom dialog
     * field.
     */
    private android.app.ProgressDialog progressDialog;
    private static final String TAG = Video_upload.class.getSimpleName();

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_upload);
        initView();
        context = this;
        Video_upload_2 = this;
        if (null != getIntent().getExtras()) {
            // Without extras, path stays null, and new File(path) in uploadVideo then throws
            // NullPointerException.
            path = getIntent().getStringExtra("url");
        }

        dialog = new ProgressDialog(Video_upload.this);
        progressDialog = new android.app.ProgressDialog(this);
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我要上传");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.submit_video).setOnClickListener(this);
        ed_video = (EditText) findViewById(R.id.ed_video);
        et_shipin = (EditText) findViewById(R.id.et_shipin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.submit_video:
                // Only the name is checked; an empty description is still sent as an empty string.
                if(StringUtils.isEmpty(ed_video.getText().toString())){
                    Toasts.showTips(context, R.mipmap.tips_error, "请输入视频名称");
                }else {
                    uploadVideo();
                }
                break;
        }
    }

    private void uploadVideo() {

        Map<String, Object> map = new HashMap<>();
        // The file is built from the path given by the previous screen; nothing here checks that
        // it exists.
        filevideo = new File(path);
        // The "" + prefix keeps the map value a String even for empty text.
        map.put("title", "" + ed_video.getText().toString());
        //视频描述
        map.put("desc", "" + et_shipin.getText().toString());
        // The File object itself goes into the map under "path", next to the plain string fields.
        map.put("path", filevideo);
        dialog.show();
        // Blocks dismissal while uploading, so the dialog closes only when a callback branch calls
        // dismiss.
        dialog.setCancelable(false);
            ApiClient.requestNetHandle(context,
            AppConfig.request_shipin, null, map, new ResultListener(){

                @Override
                public void onSuccess(String results) {
                    // A null result runs no branch, so the dialog stays up and the form keeps its
                    // text.
                    if (null != results) {
                        L.d("TAG", "视频上传成功:" + results);
                        StatusInfo statusInfo = JSON.parseObject(results, StatusInfo.class);
                        // Status 4 means success and 2 means the video is over the size limit.
                        // Both close this screen and the Local_video screen, so the user goes back
                        // past the picker. Any other or empty answer keeps the form for a retry.
                        if (statusInfo != null && statusInfo.getStatus() == 4) {//成功
                            Toasts.showTips(context, R.mipmap.tips_success, "上传成功!");
                            dialog.dismiss();
                            ed_video.getText().clear();
                            et_shipin.getText().clear();
                            Local_video.Local_video_2.finish();
                            Video_upload_2.finish();
                        }else if(statusInfo != null && statusInfo.getStatus() == 2){
                            dialog.dismiss();
                            Toasts.showTips(context, R.mipmap.tips_error, "视频超过系统限制!");
                            ed_video.getText().clear();
                            et_shipin.getText().clear();
                            Local_video.Local_video_2.finish();
                            Video_upload_2.finish();
                        }else{
                            dialog.dismiss();
                            Toasts.showTips(context, R.mipmap.tips_error, "上传失败!");
                        }
                    }
                }

                @Override
                public void onFailure(String results) {
                    // A transport failure clears the form and closes both screens, like status 4
                    // or 2. An unrecognised status instead leaves the form open.
                    Toasts.showTips(context, R.mipmap.tips_error, "上传失败!");
                    dialog.dismiss();
                    ed_video.getText().clear();
                    et_shipin.getText().clear();
                    Local_video.Local_video_2.finish();
                    Video_upload_2.finish();
                }
            });
    }
}
