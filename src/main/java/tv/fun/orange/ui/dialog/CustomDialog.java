/*
 * Builds a message dialog entirely in code: an optional title, an optional message and one button
 * per map entry, in a rounded panel over a full-screen shaded backdrop. The wrapped Dialog is
 * created once, in the constructor. showMessage may be called again and replaces the content while
 * the dialog is showing. dismissDialog dismisses and discards the Dialog, after which showMessage
 * returns without doing anything and isShowing reports false. A listener set with
 * setDismissListener runs whenever the Dialog is dismissed.
 */
package tv.fun.orange.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Map;

import tv.fun.orange.R;
import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.common.resource.ResourceCache;
import tv.fun.orange.commonres.widget.RoundDrawable;

public class CustomDialog {
	private Context context;
	/**
	 * Set to null by dismissDialog, and each method that uses it checks for null first.
	 */
	private Dialog dialog;
	private boolean showFocusIcon = false;
	private DialogStateListener dismissListener;
	
	public interface DialogStateListener {
        void onDismiss();
    }
	
	public CustomDialog(final Context context, boolean isCancelable) {
		this.context = context;

		// dialog is always null at this point in a new instance, so a Dialog is always created
		// here.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.Custom_Dialog);
			dialog.setCancelable(isCancelable);
			// dismissListener is read when dismissal happens, so setDismissListener still takes
			// effect if called after construction.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dismissListener != null) {
                        dismissListener.onDismiss();
                    }
                }
	        });
		}
	}
	
	public void setDismissListener(DialogStateListener listener) {
        this.dismissListener = listener;
    }

	/**
	 * 自定义Dialog提示框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param map
	 *            按钮文字及其点击监听
	 * @param focusTag
	 *            默认获取焦点的按钮文字
	 */
	public void showMessage(String title, String message,
			Map<String, View.OnClickListener> map, String focusTag) {
		if (dialog == null) {
			return;
		}

		// context is cast to Activity, so it must be an Activity. Nothing is built or shown once
		// that Activity is finishing.
		if (context != null && !((Activity) context).isFinishing()) {
			final int width = GlobalApplication.screenWidth;
			final int height =  GlobalApplication.screenHeight;
			int contentWidth = context.getResources().getDimensionPixelSize(
					R.dimen.dimen_1205px);
			int paddingVertical_big = context.getResources()
					.getDimensionPixelSize(R.dimen.dialog_margin_vertical_68px);//68px
			int paddingVertical_small = context.getResources()
					.getDimensionPixelSize(R.dimen.dialog_margin_vertical_48px);

			// 父类
			LayoutParams parentLayout = new LayoutParams(
					width,
					height);
			// The backdrop is sized to the screen width and height stored in GlobalApplication.
			parentLayout.gravity = Gravity.CENTER;
			LinearLayout parentLayoutView = new LinearLayout(context);
			parentLayoutView.removeAllViews();
			parentLayoutView.setBackgroundColor(context.getResources()
					.getColor(R.color.dialog_shadow_color));//dialog遮罩

			// context
			LayoutParams contentLayout = new LayoutParams(
					contentWidth, LayoutParams.WRAP_CONTENT);
			LinearLayout conentLayoutView = new LinearLayout(context);
			conentLayoutView.setOrientation(LinearLayout.VERTICAL);
			contentLayout.gravity = Gravity.CENTER_VERTICAL;//y轴居中显示
			// The panel is centred vertically but placed at a fixed left margin rather than
			// centred horizontally.
			contentLayout.leftMargin = context.getResources()
					.getDimensionPixelSize(R.dimen.dimen_358px);
			RoundDrawable drawable = new RoundDrawable(RoundDrawable.Type.ALL_CORNER, 8);
			drawable.setColor(GlobalApplication.getApplication().getResources()
					.getColor(R.color.dialog_area_color));//dialog主体区域
			conentLayoutView.setBackgroundDrawable(drawable);
			
			// Exactly one button gets the large bottom padding; zero buttons, no map, or several
			// buttons get the small one.
			if(map != null && map.size() == 1) {
				conentLayoutView.setPadding(0, paddingVertical_big, 0,
						paddingVertical_big);
			}else {
				conentLayoutView.setPadding(0, paddingVertical_big, 0,
						paddingVertical_small);
			}
			parentLayoutView.addView(conentLayoutView, contentLayout);

			// title
			if (!TextUtils.isEmpty(title)) {
				LayoutParams titleLayout = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				titleLayout.gravity = Gravity.CENTER_HORIZONTAL;//居中显示

				TextView titleTv = new TextView(context);
				titleTv.setGravity(Gravity.CENTER);
				int textSize = context.getResources().getDimensionPixelSize(
						R.dimen.dialog_size_44px);
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//dialog标题字体大小
				titleTv.setTextColor(GlobalApplication.getApplication().getResources()
						.getColor(R.color.dialog_title_color));//dialog标题颜色

				int dismiss_height_40px = context.getResources()
						.getDimensionPixelSize(R.dimen.dimen_20px);
				// When a message is present, the title is drawn with the icon typeface, at a
				// larger size, in a fixed colour and with a bottom margin, so its text is rendered
				// as icon glyphs. Without a message it stays a plain title.
				if (message != null && !message.isEmpty()) {
					titleLayout.bottomMargin = dismiss_height_40px;//dialog标题底部margin
					
					titleTv.setTypeface(ResourceCache.getIconTypeface());
					textSize = context.getResources()
							.getDimensionPixelSize(R.dimen.dimen_90px);
					titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//message标题矢量图字体大小
					titleTv.setTextColor(Color.parseColor("#ffa900"));//message标题颜色
				}
				titleTv.setText(title);
				titleTv.setPadding(dismiss_height_40px, 0, dismiss_height_40px, 0);

				conentLayoutView.addView(titleTv, titleLayout);
			}

			// message
			if (message != null && !message.isEmpty()) {
				int textSize = context.getResources().getDimensionPixelSize(
						R.dimen.dialog_size_44px);
				LayoutParams messageLayout = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				messageLayout.bottomMargin = 0;

				TextView msgTv = new TextView(context);
				msgTv.setGravity(Gravity.CENTER);
				msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				msgTv.setText(message);
				conentLayoutView.addView(msgTv, messageLayout);
			}

			// buttonView
			if (map != null && map.size() > 0) {
				// Buttons follow the map's key iteration order, which is insertion order only for
				// ordered maps such as LinkedHashMap.
				String[] btnNameArray = map.keySet().toArray(new String[0]);
				int btnWidth = context.getResources().getDimensionPixelSize(
						R.dimen.dialog_btn_width_620px);
				int btnHeight = context.getResources().getDimensionPixelSize(
						R.dimen.dialog_btn_height_90px);
				int paddingVertical = context.getResources()
						.getDimensionPixelSize(
								R.dimen.dialog_margin_vertical_80px);
				//按钮layout
				for (int i = 0; i < btnNameArray.length; i++) {
					LayoutParams buttonLayout = new LayoutParams(btnWidth,
							btnHeight);
					buttonLayout.gravity = Gravity.CENTER_HORIZONTAL;//居中显示
					
					final String btnText = btnNameArray[i];
					final OnClickListener listener = map.get(btnText);
					// Empty button texts are skipped, but the index i still advances, so the
					// margin rules below count skipped entries.
					if (!TextUtils.isEmpty(btnText)) {
						
						View custom_btn_item = LayoutInflater.from(context)
								.inflate(R.layout.app_custom_btn_item, null);
						TextView custom_btn_item_name = (TextView) custom_btn_item
								.findViewById(R.id.custom_btn_item_name);
						final TextView custom_btn_item_icon =(TextView) custom_btn_item
								.findViewById(R.id.custom_btn_item_icon);
						custom_btn_item_name.setText(btnText);
						custom_btn_item.setTag(btnText);

						// Focus is requested on the button whose text equals focusTag, while that
						// button is being built.
						if (TextUtils.isEmpty(focusTag) == false && btnText.equals(focusTag)) {
							custom_btn_item.requestFocus();
							
							if(showFocusIcon == true){
								custom_btn_item_icon.setVisibility(View.VISIBLE);
							}
						}
						// A null listener in the map leaves the button with no click action.
						custom_btn_item.setOnClickListener(listener);
						
						final TextView custom_btn_item_name_final = custom_btn_item_name;
						// A focused button shows full-opacity text and an unfocused one 40
						// percent. The icon is toggled only when showFocusIcon is true.
						custom_btn_item.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if(hasFocus == true){
									if(showFocusIcon==true){
										custom_btn_item_icon.setVisibility(View.VISIBLE);
									}
									custom_btn_item_name_final.setTextColor(context.getResources().getColor(R.color.font_color_alpha_100));
								}else{
									if(showFocusIcon==true){
										custom_btn_item_icon.setVisibility(View.INVISIBLE);
									}
									custom_btn_item_name_final.setTextColor(context.getResources().getColor(R.color.font_color_alpha_40));
								}
							}
						});
						//按钮
						if (i == 0
								&& (!TextUtils.isEmpty(title) || message != null)) {
							// 第一个按钮上方需要加padding
							if (btnNameArray.length == 1) {
								// The first button gets a top gap only when a title or a non-null
								// message precedes it; an empty but non-null message still counts.
								// A lone button uses the large gap, otherwise the 80px dimen is
								// used, and the first button starts with full-opacity text.
								buttonLayout.topMargin = paddingVertical_big;
							} else {
								buttonLayout.topMargin = paddingVertical;
							}
							custom_btn_item_name.setTextColor(context.getResources().getColor(R.color.font_color_alpha_100));
						} else if (i == 1) {
							// small top margin for the second button
							buttonLayout.topMargin = context.getResources()
									.getDimensionPixelSize(R.dimen.dialog_margin_vertical_10px);
						}
						conentLayoutView.addView(custom_btn_item, buttonLayout);
					}
				}
			}

			// On first display the content is added after show. When already showing,
			// setContentView replaces the earlier content, so repeated calls do not stack panels.
			if (!isShowing()) {
				dialog.show();
				dialog.addContentView(parentLayoutView, parentLayout);
			} else {
				dialog.setContentView(parentLayoutView, parentLayout);
			}
		}
	}

	/**
	 * Clearing the field makes the instance single-use: later showMessage calls return early and
	 * no new Dialog is created.
	 */
	public void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public boolean isShowing() {
		return (dialog != null ? dialog.isShowing() : false);
	}

}
