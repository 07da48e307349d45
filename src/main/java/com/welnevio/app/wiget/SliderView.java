/*
 * Builds one slide for the slider library. Each slide inflates its own layout and loads its URL
 * into the image view through ImageLoaderManager, using options set by setOptions or the manager's
 * default.
 */
package com.welnevio.app.wiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.welnevio.app.R;
import com.welnevio.app.manage.ImageLoaderManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class SliderView extends BaseSliderView {

	private Context mContext;
	private DisplayImageOptions options;

	public SliderView(Context context) {
		super(context);
		this.mContext = context;
		
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	@Override
	public View getView() {
		// A new view is inflated on every call.
		View v = LayoutInflater.from(mContext).inflate(R.layout.slider_view,
				null);
		ImageView target = (ImageView) v
				.findViewById(R.id.daimajia_slider_image);

		// Options left null fall back to the manager's default options.
		ImageLoaderManager.getInstance().disPlayImage(target, getUrl(), options == null
				? ImageLoaderManager.getInstance().getDefaultOption() : options);

		// Passes the built view to the base class's binding with a null second argument.
		bindEventAndShow(v, null);
		return v;
	}
	}
