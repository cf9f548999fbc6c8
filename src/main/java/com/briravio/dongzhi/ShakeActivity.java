/*
 * Runs a shake-for-points screen: it first fetches the shake settings, then lets the device's
 * shake events trigger an animation, a weighted random prize and, for a won prize, a score
 * request. The server reply gives the prize odds and the allowed time windows, and checkTime
 * decides which dialog opens; shaking is armed only after the user confirms ShakeDialog2. From
 * there the flow runs through mHandler: each animation gets the handler and reports its start and
 * end by message codes, so the next step (hide the lines, draw the result, re-arm the listener,
 * hide the result) runs when the animation finishes. mResultLayout's visibility is the shared
 * state that decides whether a shake is accepted, and shakeStarted decides whether lifecycle
 * callbacks start or stop the listener.
 */
package com.briravio.dongzhi;

import adapter.ShakeListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dialog.ShakeDialog;
import dialog.ShakeDialog2;

import http.ApiClient;
import http.AppConfig;
import http.ResultListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import utils.L;
import utils.NeedForAnim;
import utils.NeedForSound;

public class ShakeActivity extends Activity {
    private RelativeLayout mImgUp;
    private RelativeLayout mImgDn;
    private LinearLayout mImgUpLine;
    private LinearLayout mImgDnLine;
    private RelativeLayout mResultLayout;
    private TextView mResultName;
    private ShakeListener mShakeListener = null;
    private ImageView mResultImg;
    private ImageView shake_img, shake_img1;
    private ImageView shake_shut1;
    private ImageView shut_down;
    private Context mContext;
    private TextView ll_title;
    private TextView shake_text;
    private TextView shake_ok;


    private TextView mResultName1;
    /**
     * Prize rows from the server, each a percentage string such as "30%" followed by a point
     * value; read by randomNumber.
     */
    private List<String[]> prize;
    private boolean canShake;
    /**
     * Allowed shake windows, each "HH:mm-HH:mm".
     */
    private String[] time;

    /**
     * Hours and minutes only, so any time parsed with it falls on the same base day and times
     * compare by clock time alone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
    public static final int RESULT_ANIM_VISIBLE_END = 100;
    public static final int RESULT_ANIM_GONE_END = 101;
    public static final int HAND_ANIM_START = 102;
    public static final int HAND_ANIM_END = 103;
    public static final int SET_IMG_SUC = 104;
    private boolean shakeStarted = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        mContext = this;
        // Keeps the screen awake while the user is shaking the phone.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ll_title = (TextView) findViewById(R.id.tv_title);
        ll_title.setText("摇一摇");
        mShakeListener = new ShakeListener(this);
        shut_down = (ImageView) findViewById(R.id.shake_shut_down);


        shut_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startResultGoneAnim();
            }
        });
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);
        mImgUpLine = (LinearLayout) findViewById(R.id.shakeImgUp_line);
        mImgDnLine = (LinearLayout) findViewById(R.id.shakeImgDown_line);
        mResultLayout = (RelativeLayout) findViewById(R.id.shake_result_layout);
        mResultImg = (ImageView) findViewById(R.id.shake_result_img);
        mResultName = (TextView) findViewById(R.id.shake_result_txt_name);
        // This is the same view as mResultImg, so the click handlers set on shake_img in
        // setResultView belong to the result image.
        shake_img = (ImageView) findViewById(R.id.shake_result_img);
        mResultName1 = (TextView) findViewById(R.id.shake_text_en);

        setHandLineVisible(false);
        // The result must start INVISIBLE, not GONE, because onShake accepts a shake only when the
        // layout is exactly INVISIBLE.
        setResultVisible(false);
        getShakSet();

    }


    /**
     * Loads the shake settings behind a progress dialog that both callbacks dismiss; any error
     * while reading the reply lands in the catch and only shows a toast, leaving the screen open
     * with the listener not started.
     */
    private void getShakSet() {
        ProgressDialog pb = AppConfig.showWaiting("获取数据中，请稍后…", mContext);
        ApiClient.requestNetHandle(mContext, AppConfig.shak_set, "", null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    pb.dismiss();
                    canShake = true;
                    JSONObject jsonObject = new JSONObject(json);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    if (jsonObject.getInt("is_open") == 1) {
                        Gson gson = new Gson();
                        prize = gson.fromJson(jsonObject.getString("prize"), new TypeToken<List<String[]>>() {
                        }.getType());
                        time = gson.fromJson(jsonObject.getString("time"), new TypeToken<String[]>() {
                        }.getType());
                        // A null result means the current time is inside a window, so ShakeDialog2
                        // is shown; any other result, including for an empty time array, shows
                        // ShakeDialog, whose two buttons both close the screen.
                        String failStr = checkTime(time);
                        if (failStr != null) {
                            ShakeDialog dialog1 = new ShakeDialog(mContext);
                            dialog1.show();
                            dialog1.findViewById(R.id.shake_result_img1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                    shakeStarted = false;
                                    finish();
                                }
                            });
                            dialog1.findViewById(R.id.shake_shut_dd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                    shakeStarted = false;
                                    finish();
                                }
                            });
                        } else {
                            ShakeDialog2 dialog2 = new ShakeDialog2(mContext);
                            dialog2.show();
                            dialog2.findViewById(R.id.shake_result_img1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                    // Shaking is armed only from here, which also lets onResume,
                                    // onPause and onStop start and stop the listener from now on.
                                    shakeStarted = true;
                                    initShake();
                                }
                            });
                            dialog2.findViewById(R.id.shake_shut_dd).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog2.dismiss();
                                    shakeStarted = false;
                                    finish();
                                }
                            });
                            canShake = false;
                        }
                    } else {
                        shakeStarted = false;
                        builder.setTitle("系统提醒");
                        builder.setMessage("对不起，摇一摇功能暂未开启！");
                        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        // Cancelling the notice, either with the button or by dismissing it,
                        // closes the activity.
                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                finish();
                            }
                        });
                        builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", "获取用户数据失败:" + msg);
                pb.dismiss();
                Toast.makeText(mContext, "请检查网路", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns null when the current clock time lies strictly inside one of the windows; otherwise
     * returns a newline followed by each missed window. For example at 12:00 with
     * ["08:00-10:00","11:00-13:00"] the first window appends "08:00 - 10:00" and the second
     * matches, giving null. At exactly 11:00 it does not match, because both bounds are exclusive,
     * and a window whose end is earlier than its start can never match.
     */
    public String checkTime(String[] time) {
        Date currData;
        String failStr = "\n";
        for (int i = 0; i < time.length; i++) {
            // The current time is formatted and parsed back through the same pattern, so it sits
            // on the same base day as the window bounds.
            String currenttime = dateFormat.format(new Date());
            String[] data = time[i].split("-");
            try {
                currData = dateFormat.parse(currenttime);
                Date startDate = dateFormat.parse(data[0]);
                Date endDate = dateFormat.parse(data[1]);
                if (currData.after(startDate) && currData.before(endDate)) {
                    failStr = null;
                    break;
                } else {
                    failStr += data[0] + " - " + data[1] + "\n";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return failStr;
    }

    /**
     * Draws 0–99 and walks the rows adding up their percentages; the first row whose range
     * [previous total, new total) holds the draw gives the points. With
     * [["30%","10"],["50%","0"]], a draw of 25 gives 10, 60 gives 0, and 90 falls past the 80%
     * total and also gives 0.
     */
    public int randomNumber(List<String[]> prize) {
        int random = new Random().nextInt(100);
        int upPerc = 0;
        int result = 0;
        for (int i = 0; i < prize.size(); i++) {
            String[] data = prize.get(i);
            // A percentage string that is not an integer after "%" is stripped throws
            // NumberFormatException, which setResultView does not catch.
            int perc = upPerc + Integer.valueOf(data[0].replace("%", ""));
            result = Integer.valueOf(data[1]);
            if (random >= upPerc && random < perc) {
                return result;
            } else {
                upPerc = perc;
            }
        }
        return 0;
    }

    /**
     * Sends the won points to the server; on success the user info is requested again.
     */
    public void addScore(final int score) {
        Map<String, Object> map = new HashMap<>();
        map.put("score", "" + score);
        ApiClient.requestNetHandle(mContext, AppConfig.request_jifen, "增加积分", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // The user info reply is parsed and then discarded, so this only triggers the
                // request.
                refreshUserInfo(mContext);
                Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String msg) {
                // the prize is shown again, so that it can be claimed once more
                Toast.makeText(mContext, "提交失败，请重试", Toast.LENGTH_LONG).show();
                setResultVisible(true);
            }
        });
    }

    public void refreshUserInfo(Context mContext) {
        ApiClient.requestNetHandle(mContext, AppConfig.request_userinfo, "", null, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Listener events reach shakeListener below; the sound set is loaded here once, before any
     * result sound plays.
     */
    private void initShake() {
        mShakeListener.start();
        NeedForSound.getInstance().addSound(this);
        mShakeListener.setOnShakeListener(shakeListener);
    }

    /**
     * Called when the hand animation ends. A positive draw shows a claim button that submits the
     * points; zero shows a retry button that only hides the result. Both paths go through
     * showShakeResultView, which also starts the result animation.
     */
    private void setResultView() {
        try {
            // This error tip stays in place only if a NullPointerException is thrown before the
            // draw text is set, for example when prize was never loaded.
            mResultName.setText(getResources().getString(R.string.shake_tip_err));


            final int number = randomNumber(prize);
            if (number > 0) {
                showShakeResultView(true);
                mResultImg.setImageResource(R.mipmap.btn_lijilingqu);
                mResultName.setText("恭喜您获得：" + number + "积分");
                mResultName1.setText("恭喜您");
                shake_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        addScore(number);
                        // Hiding the layout right away re-enables shaking while the score request
                        // is still pending; if that request fails, addScore shows the result
                        // again.
                        findViewById(R.id.shake_result_layout).setVisibility(View.INVISIBLE);
                    }

                });
            } else {
                showShakeResultView(true);
                mResultImg.setImageResource(R.mipmap.again);
                mResultName.setText("哎哟,再试一次吧");
                mResultName1.setText("谢谢参与");
                shake_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startResultGoneAnim();
                    }
                });
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * The false branch plays the no-result sound; every call shown here passes true.
     */
    private void showShakeResultView(boolean isHaveResult) {
        if (isHaveResult) {
            NeedForSound.getInstance().playEndSound();
        } else {
            NeedForSound.getInstance().playNothingSound();
        }
        startResultVisibleAnim();
    }

    /**
     * With false nothing happens, so a shake while a result is showing is ignored.
     */
    private void startShakeAnim(boolean isshake) {
        if (isshake) {
            mImgUp.startAnimation(NeedForAnim.getInstance().getUpAnim(mHandler));
            mImgDn.startAnimation(NeedForAnim.getInstance().getDownAnim());
        }
    }

    /**
     * 启动结果显示动画
     */
    public void startResultVisibleAnim() {
        // The layout is made visible before the fade-in starts so the animation has something to
        // draw.
        setResultVisible(true);
        mResultLayout.startAnimation(NeedForAnim.getInstance().getResultVisibleAnim(mHandler));
    }

    /**
     * 启动结果隐藏动画
     */
    public void startResultGoneAnim() {
        // The layout is made INVISIBLE only when RESULT_ANIM_GONE_END arrives, so shakes stay
        // ignored until the fade-out ends.
        mResultLayout.startAnimation(NeedForAnim.getInstance().getResultGoneAnim(mHandler));
    }

    /**
     * 设置手机线的显示与隐藏
     *
     * @param isVisible
     */
    private void setHandLineVisible(boolean isVisible) {
        try {
            if (isVisible) {
                mImgUpLine.setVisibility(View.VISIBLE);
                mImgDnLine.setVisibility(View.VISIBLE);
            } else {
                mImgUpLine.setVisibility(View.GONE);
                mImgDnLine.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {
        }

    }

    /**
     * Uses INVISIBLE rather than GONE, which keeps onShake's visibility check working.
     */
    private void setResultVisible(boolean isVisible) {
        if (isVisible) {
            mResultLayout.setVisibility(View.VISIBLE);

        } else {
            mResultLayout.setVisibility(View.INVISIBLE);
        }
    }

    /*
 * 动画执行结束
 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes with no case here are ignored.
            switch (msg.what) {
                case RESULT_ANIM_VISIBLE_END:
                    // Re-arms the listener that onShake stopped, once the result has finished
                    // appearing.
                    mShakeListener.start();
                    break;
                case RESULT_ANIM_GONE_END:
                    setResultVisible(false);
                    break;
                case HAND_ANIM_START:
                    setHandLineVisible(true);
                    break;
                case HAND_ANIM_END:
                    setHandLineVisible(false);
                    // The prize is drawn only after the shake animation ends, which keeps the
                    // result from appearing mid-animation.
                    setResultView();
                    break;
                case SET_IMG_SUC:
                    showShakeResultView(true);
                    break;
            }
        }
    };

    /**
     * 监听器
     */
    ShakeListener.OnShakeListenerCallBack shakeListener = new ShakeListener.OnShakeListenerCallBack() {
        @Override
        public void onShake() {
            // A shake is accepted only when no result is showing; the listener is then stopped so
            // repeated shakes cannot restart the animation, and the handler turns it back on.
            if (mResultLayout.getVisibility() == View.INVISIBLE) {
                startShakeAnim(true);
                mShakeListener.stop();
            } else {
                startShakeAnim(false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Before the user confirms the start dialog the listener was never started, so it is left
        // alone here.
        if (shakeStarted)
            mShakeListener.start();
    }

    @Override
    public void onPause() {
        if (shakeStarted)
            mShakeListener.stop();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Stopping again after onPause is harmless to the flow here and covers the case where the
        // activity goes straight to stop.
        if (shakeStarted)
            mShakeListener.stop();
        super.onStop();
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // This override runs on every resource lookup, including the getString call in
        // setResultView, and each call writes a default Configuration into the shared Resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
