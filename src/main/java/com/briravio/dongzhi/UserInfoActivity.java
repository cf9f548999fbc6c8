/*
 * Shows the signed-in user's avatar, nickname, name, sex and birthday, and lets each be changed
 * one at a time. onCreate sends a user who fails the login check to LoginActivity; otherwise it
 * fills the views from the stored UserInfo. Each row opens a dialog, and the confirmed value goes
 * to modifyUserInfo with a type code from 1 to 5. modifyUserInfo posts the value and writes the
 * server's returned value back into the shared UserInfo and the matching view. An avatar change
 * runs through activity results: a gallery pick (code 1) or a camera shot (code 2) starts a crop
 * (code 4), and the crop's bitmap is saved to currImagePath and uploaded as headFile.
 */
package com.briravio.dongzhi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sinping.iosdialog.animation.BounceEnter.BounceTopEnter;
import com.sinping.iosdialog.animation.SlideExit.SlideBottomExit;
import com.sinping.iosdialog.dialog.listener.OnBtnClickL;
import com.sinping.iosdialog.dialog.listener.OnOperItemClickL;
import com.sinping.iosdialog.dialog.widget.ActionSheetDialog;
import com.sinping.iosdialog.dialog.widget.NormalDialog;
import com.sinping.iosdialog.dialogsamples.utils.ViewFindUtils;

import entity.StatusInfo;
import entity.UserInfo;

import http.ApiClient;
import http.AppConfig;
import http.AppContext;
import http.ResultListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import self.androidbase.activity.CameraActivity;
import self.androidbase.views.SelfDateTimeView;

import utils.AppUtils;
import utils.DataCleanManager;
import utils.L;
import utils.StringUtils;
import utils.Toasts;

import view.CircleImageView;

/**********************************************************
 *
 * 修改个人信息
 *
 */

public class UserInfoActivity extends Activity implements View.OnClickListener{

    /**
     * Shared show and dismiss animations for the nickname and name edit dialogs.
     */
    public static BounceTopEnter bas_in = new BounceTopEnter();
    public static SlideBottomExit bas_out = new SlideBottomExit();
    /**
     * Passed to every ActionSheetDialog as its anchor view. It is looked up in onCreate only after
     * the login check passes.
     */
    private ExpandableListView elv;
    private TextView tv_title;
    private CircleImageView civ_head;
    private Context mContext;
    /**
     * The UserInfo taken from AppContext in onCreate. It is changed in place after each confirmed
     * edit and then written back with saveUserInfo.
     */
    private UserInfo userInfo = null;
    private TextView tv_username,tv_sex,tv_brithday,tv_nickname;
    /**
     * Equal to 1, so a gallery pick returns as request code 1. onActivityResult compares against
     * this field to decide whether the returned URI must be resolved to a path.
     */
    private  static int REQUEST_CODE_CHOOSE = 1;
    /**
     * Set to a new timestamped path each time the photo dialog opens. It is the camera's photo,
     * the file the cropped bitmap is saved to, and the file the avatar is redrawn from. A gallery
     * pick is only the crop source, so the user's own picture is never overwritten.
     */
    public String currImagePath;    //照片文件路径
    /**
     * The cropped avatar file, set when the crop result arrives. Type 1 uploads it under the
     * "face" key.
     */
    public File headFile = null;
    /**
     * Request code used with PERMISSIONS_STORAGE in getPermission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // With no signed-in user, the login screen opens and this one closes. The return keeps
        // initData from reading a null userInfo.
        if(!AppContext.getInstance().checkUser()){
            startActivity(new Intent(UserInfoActivity.this,LoginActivity.class));
            finish();
            return;
        }
        userInfo = AppContext.getInstance().getUserInfo();
        mContext = this;
        // The list view is found through the window's decor view and serves only as the dialog
        // anchor.
        elv = ViewFindUtils.find(getWindow().getDecorView(), R.id.elv);
        initView();
        // initData must run after initView because it writes into the text views and civ_head that
        // initView looks up.
        initData();
        // Storage permission is requested on every open for as long as write access is not
        // granted.
        getPermission();

    }
    private void initData() {
        // Each field is shown only when it is non-null and non-empty, so a blank field keeps the
        // layout's default text.
        if(userInfo.getUname()!=null && !StringUtils.isEmpty(userInfo.getUname())){
            tv_nickname.setText(userInfo.getUname());
        }
        if(userInfo.getName()!=null && !StringUtils.isEmpty(userInfo.getName())){
            tv_username.setText(userInfo.getName());
        }
        if(userInfo.getSex()!=null && !StringUtils.isEmpty(userInfo.getSex())){
            tv_sex.setText(userInfo.getSex());
        }
        if(userInfo.getBirthday()!=null && !StringUtils.isEmpty(userInfo.getBirthday())){
            tv_brithday.setText(userInfo.getBirthday());
        }
        if(userInfo.getFace()!=null && !StringUtils.isEmpty(userInfo.getFace())){
            // The stored face value may be a full URL or a relative path. A value that already
            // contains photomainUrl is used as is; otherwise the base is prefixed, so "x.jpg"
            // becomes photomainUrl + "x.jpg".
            if(userInfo.getFace().contains(AppConfig.photomainUrl)){
                ImageLoader.getInstance().displayImage(AppContext.getInstance().getUserInfo().getFace(),civ_head);
            }else {
                ImageLoader.getInstance().displayImage(AppConfig.photomainUrl+AppContext.getInstance().getUserInfo().getFace(),civ_head);
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人信息");
        tv_nickname = findViewById(R.id.tv_nickname_u);
        tv_username = findViewById(R.id.tv_username_u);
        tv_sex = findViewById(R.id.tv_sex_u);
        tv_brithday = findViewById(R.id.tv_brithday_u);
        civ_head = findViewById(R.id.civ_head_u);
        // The back button and all five rows are handled by this activity's onClick.
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.rl_civhead_u).setOnClickListener(this);
        findViewById(R.id.rl_nickname_u).setOnClickListener(this);
        findViewById(R.id.rl_username_u).setOnClickListener(this);
        findViewById(R.id.rl_sex_u).setOnClickListener(this);
        findViewById(R.id.rl_brithday_u).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;

            case R.id.rl_civhead_u:
                //修改头像
                showPhotoDialog();
                break;
            case R.id.rl_nickname_u:
                //修改昵称
                submitNickName();
                break;
            case R.id.rl_username_u:
                //修改姓名
                submitName();
                break;
            case R.id.rl_sex_u:
                //修改性别
                showSexDialog();
                break;
            case R.id.rl_brithday_u:
                //修改生日
                showDateDialog();
                break;
        }
    }
    private void checkPerm() {
        // Only CAMERA is checked, but when it is missing, the storage permissions are requested
        // with it under code 1001. requestPermissions returns without waiting for the user, so
        // takePhoto starts right after this call.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                        1001);

        }
    }
    private void getPermission() {
        // Only write access is checked. When it is missing, both read and write are requested
        // together.
        int permission = ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE);
        }
    }


    private void showDateDialog() {
        SelfDateTimeView.selectDate(mContext, "选择日期", new SelfDateTimeView.OnDateTimeConfirm() {
            @Override
            public void selectedDateTime(Calendar datetime) {
                // The chosen day is formatted as zero-padded year-month-day text and sent as type
                // 5. tv_brithday changes only when the server replies.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                modifyUserInfo(5,format.format(datetime.getTime()));
            }
        });
    }
    private void showSexDialog() {
        // Position 0 maps to the first label, position 1 to the second, and any other position to
        // the third. The label is shown at once; a status-4 reply then replaces it with the
        // server's value.
        final String[] stringItems = {"男", "女", "保密"};
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, elv);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position==0){
                    tv_sex.setText("男");
                    modifyUserInfo(4,"男");
                    dialog.dismiss();
                }else if(position==1){
                    tv_sex.setText("女");
                    modifyUserInfo(4,"女");
                    dialog.dismiss();
                }else {
                    tv_sex.setText("保密");
                    modifyUserInfo(4,"保密");
                    dialog.dismiss();
                }
            }
        });
    }
    private void showPhotoDialog() {
        final String[] stringItems = {"相册", "相机"};
        // A new timestamped path is made each time the sheet opens, so every avatar change writes
        // a separate file.
        currImagePath = "mnt/sdcard/app_dz/photos/" + System.currentTimeMillis() + ".jpg";
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, elv);
        dialog.isTitleShow(false).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the gallery. Any other position checks camera permission first
                // and then starts the camera.
                if(position==0){
                    selectPhoto();
                    dialog.dismiss();
                }else {
                    checkPerm();
                    takePhoto();
                    dialog.dismiss();
                }
            }
        });
    }
    private void submitNickName() {
        // The left button only closes the dialog. The right button submits the text typed into the
        // edit box.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("修改昵称")
                .setEditTextHitText("请输入您要修改的昵称")
                .style(1)
                .titleTextSize(16)
                .contentTextSize(13)
                .setEditText(1)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Blank input keeps the dialog open and shows an error tip. Otherwise the
                        // text is sent as type 2, and tv_nickname is updated only on a status-2
                        // reply.
                        if(dialog.getContentTest()!=null && !StringUtils.isEmpty(dialog.getContentTest())){
                            modifyUserInfo(2,dialog.getContentTest());
                            dialog.dismiss();
                        }else {
                            Toasts.showTips(mContext, R.mipmap.tips_error,"请输入昵称");
                        }

                    }
                });
    }
    private void submitName() {
        // This works like the nickname dialog but uses type 3, and a status-3 reply updates
        // tv_username.
        final NormalDialog dialog = new NormalDialog(this);
        dialog.title("修改姓名")
                .setEditTextHitText("请输入您要修改的姓名")
                .style(1)
                .titleTextSize(16)
                .contentTextSize(13)
                .setEditText(1)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        if(dialog.getContentTest()!=null && !StringUtils.isEmpty(dialog.getContentTest())){
                            modifyUserInfo(3,dialog.getContentTest());
                            dialog.dismiss();
                        }else {
                            Toasts.showTips(mContext, R.mipmap.tips_error,"请输入姓名");
                        }
                    }
                });
    }
    private void selectPhoto() {
        // Picks from MediaStore images. The chosen item comes back in the result's data URI under
        // request code 1.
        Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, REQUEST_CODE_CHOOSE);
    }

    private void takePhoto() {
        Toast.makeText(mContext, "启动相机中…", Toast.LENGTH_LONG).show();
                // CameraActivity gets the target path under "imgPath" and returns as request code
                // 2. The crop then reads from that same currImagePath.
                Intent intent = new Intent(mContext, CameraActivity.class);
                intent.putExtra("imgPath",currImagePath);
                startActivityForResult(intent, 2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results that are not OK, such as a cancelled pick, are ignored, so nothing is
            // cropped or uploaded.
            if (resultCode == Activity.RESULT_OK) {
                Bitmap bitmap = null;
                // Codes 1, 2 and 3 each start a crop of a source image. Code 4 is the crop's own
                // result.
                switch (requestCode) {
                    case 1:       //相册
                    case 2:       //相机
                    case 3:
                        // Only a gallery result needs its path resolved. A content URI is mapped
                        // to a file path through the MediaStore DATA column, and a file URI gives
                        // its path directly. Any other scheme leaves the timestamped path in
                        // place as the crop source.
                        String cropPath = currImagePath;
                        if (requestCode == REQUEST_CODE_CHOOSE) {
                            //选择图片
                            Uri uri = data.getData();
                            if (uri.toString().startsWith("content")) {
                                String[] filePath = {MediaStore.Images.Media.DATA};
                                Cursor cursor = getContentResolver().query(uri, filePath, null, null, null);
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePath[0]);
                                cropPath = cursor.getString(columnIndex);
                                cursor.close();
                            } else if (uri.toString().startsWith("file")) {
                                cropPath = uri.getPath();
                            }
                        }
                        //裁剪
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        // The crop asks for a 1:1 region scaled to 100x100. With "return-data"
                        // set, the bitmap comes back inside the result extras instead of as a
                        // file, which is why case 4 reads extras.
                        intent.setDataAndType(Uri.fromFile(new File(cropPath)), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 100);
                        intent.putExtra("outputY", 100);
                        intent.putExtra("return-data", true);
                        // The crop result returns under code 4 and is handled by the next case.
                        startActivityForResult(intent, 4); // 启动新的请求-裁剪
                        break;
                    case 4:  //剪切
                        // If there are no extras, nothing is saved, shown or uploaded.
                        Bundle extras = data.getExtras();
                        if (null != extras) {
                            bitmap = extras.getParcelable("data");
                            // The bitmap is written to currImagePath and then decoded back from
                            // that file. The avatar therefore shows what was actually saved.
                            AppUtils.saveBitmapToPath(bitmap,currImagePath);
                            headFile = new File(currImagePath);
                            civ_head.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
                            if(headFile!=null){
                                // For type 1 the text argument is not put into the request;
                                // headFile is sent instead.
                                modifyUserInfo(1,"头像");
                            }
                        }
                        break;
                }
            }
        } catch (Error err) {
            Toast.makeText(mContext, "系统Error：" + err.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(mContext, "系统Exception：" + ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
    //修改个人信息
    private void modifyUserInfo(final int type, String text) {
        // "dopost" names the field being changed, and a second key of the same name carries the
        // new value. A type outside 1 to 5 sends an empty map.
        Map<String,Object> map = new HashMap<>();
        if(type==1){
            map.put("dopost","face");
            map.put("face",headFile);
        }else if(type==2){
            map.put("dopost","uname");
            map.put("uname",text);
        }else if(type==3){
            map.put("dopost","name");
            map.put("name",text);
        }else if(type==4){
            map.put("dopost","sex");
            map.put("sex",text);
        }else if(type==5){
            map.put("dopost","birthday");
            map.put("birthday",text);
        }
        // The request shows "上传中..." as its progress text while it runs.
        ApiClient.requestNetHandle(mContext, AppConfig.modify_userinfo,"上传中...",map, new ResultListener() {
            @Override
            public void onSuccess(String res) {
                if(res!=null){
                    L.d("TAG","个人信息修改成功:"+res);
                    // The success tip appears for any non-null reply, before the status is read.
                    // The status uses the same 1 to 5 numbering as type to choose the field, and
                    // the server's res value is what gets stored. Any other status changes nothing
                    // locally.
                    StatusInfo statusInfo = JSON.parseObject(res,StatusInfo.class);
                    Toasts.showTips(mContext, R.mipmap.tips_success,"修改成功!");
                    if(statusInfo.getStatus()==1){
                        // The avatar is redrawn from the local file. res is stored as the new
                        // face, and initData later prefixes it with photomainUrl when it is
                        // relative.
                        civ_head.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
                        try {
                            DataCleanManager.clearAllCache(mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.d("TAG","清除缓存异常:"+e.toString());
                        }
                        userInfo.setFace(statusInfo.getRes());
                        AppContext.getInstance().saveUserInfo(userInfo);
                    }else if(statusInfo.getStatus()==2){
                        userInfo.setUname(statusInfo.getRes());
                        AppContext.getInstance().saveUserInfo(userInfo);
                        tv_nickname.setText(statusInfo.getRes());
                    }else if(statusInfo.getStatus()==3){
                        userInfo.setName(statusInfo.getRes());
                        AppContext.getInstance().saveUserInfo(userInfo);
                        tv_username.setText(statusInfo.getRes());
                    }else if(statusInfo.getStatus()==4){
                        userInfo.setSex(statusInfo.getRes());
                        AppContext.getInstance().saveUserInfo(userInfo);
                        tv_sex.setText(statusInfo.getRes());
                    }else if(statusInfo.getStatus()==5){
                        userInfo.setBirthday(statusInfo.getRes());
                        AppContext.getInstance().saveUserInfo(userInfo);
                        tv_brithday.setText(statusInfo.getRes());
                    }
                }
            }
            @Override
            public void onFailure(String res) {
                // On failure only a network tip is shown, and the stored UserInfo is unchanged.
                // The sex label already set in showSexDialog stays as it was set.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public Resources getResources() {//还原字体大小
        // A default Configuration, which has font scale 1, is applied on every call, so the system
        // font-size setting does not scale this screen's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }
}
