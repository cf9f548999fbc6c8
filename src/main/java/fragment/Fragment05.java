/*
 * Turns each row of the member screen into a link: rows[i] opens screens[i], and one shared click
 * handler reads the target class from the view tag, so both arrays must keep the same length and
 * order.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briravio.dongzhi.AboutActivity;
import com.briravio.dongzhi.ExchangActivity;
import com.briravio.dongzhi.JifenActivity;
import com.briravio.dongzhi.Local_video;
import com.briravio.dongzhi.R;
import com.briravio.dongzhi.ShakeActivity;
import com.briravio.dongzhi.UserInfoActivity;
import com.briravio.dongzhi.VideoUpload_list;

/**
 * 我的: 会员的各个入口
 */
public class Fragment05 extends Fragment implements View.OnClickListener {
    private int[] rows = {R.id.rl_userinfo, R.id.rl_jifen, R.id.rl_exchang, R.id.rl_shake, R.id.rl_myvideo,
            R.id.rl_upload, R.id.rl_about};
    private Class<?>[] screens = {UserInfoActivity.class, JifenActivity.class, ExchangActivity.class,
            ShakeActivity.class, VideoUpload_list.class, Local_video.class, AboutActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_main_05, container, false);
        for (int i = 0; i < rows.length; i++) {
            // Both lookups assume every id exists in frg_main_05; a missing one gives null and
            // throws here.
            view.findViewById(rows[i]).setTag(screens[i]);
            view.findViewById(rows[i]).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Activity class set in onCreateView, so a new row needs only one new pair
        // in the two arrays.
        startActivity(new Intent(getContext(), (Class<?>) view.getTag()));
    }
}
