/*
 * Adapts a list of shop gifts to grid cells showing name, point price, stock and a picture,
 * reusing recycled cells through a holder stored in each view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravio.dongzhi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import entity.ListShop;

import http.AppConfig;

import java.util.List;

import utils.AppUtils;

public class PullGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<ListShop> listShop;
	private LayoutInflater layoutInflater;
	public PullGridViewAdapter(Context context, List<ListShop> listGift) {
		this.context = context;
		this.listShop = listGift;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return listShop.size();
	}

	@Override
	public Object getItem(int i) {
		return listShop.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Every field is rebound on each call, so a recycled cell never keeps an earlier gift's
	 * values. The image URL is the photo base URL plus the gift's picture path, loaded with the
	 * shared display options.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.item_pullgridview, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.shop_name);
			viewHolder.tv_price = (TextView) view.findViewById(R.id.shop_price);
			viewHolder.tv_stock = (TextView) view.findViewById(R.id.shop_stock);
			viewHolder.iv = (ImageView) view.findViewById(R.id.shop_gif);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.tv_name.setText(listShop.get(i).getGiftname());
		// Price and stock are shown behind fixed text labels.
		viewHolder.tv_price.setText("积分:" + listShop.get(i).getPrice());
		viewHolder.tv_stock.setText("库存:" + listShop.get(i).getStock());
		ImageLoader.getInstance().displayImage(AppConfig.photomainUrl+listShop.get(i).getLitpic(), viewHolder.iv, AppUtils.image_display_options);
		return view;
	}
	/**
	 * Created only when a cell is inflated; later calls fetch it back from the view's tag.
	 */
	class ViewHolder{
		TextView tv_name,tv_price,tv_stock;
		ImageView iv;
	}
}
