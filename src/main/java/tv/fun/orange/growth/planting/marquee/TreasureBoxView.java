/*
 * Built in code for one box: it inflates its layout, shows one fixed box picture for every box,
 * sets the box's name and play count, and sets its alpha from the box's status.
 */
package tv.fun.orange.growth.planting.marquee;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import tv.fun.orange.growth.R;
import tv.fun.orange.growth.requests.response.PreloadBoxListBean;

/**
 * One box of the treasure box dialog: its picture, name and the plays it needs (opened boxes are
 * dimmed).
 */
public class TreasureBoxView extends LinearLayout {

    public TreasureBoxView(Context context, PreloadBoxListBean.PreloadBoxInfo box) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_treasure_box, this, true);
        ImageView image = (ImageView) findViewById(R.id.treasure_box_img);
        TextView name = (TextView) findViewById(R.id.treasure_box_name);
        TextView vv = (TextView) findViewById(R.id.treasure_box_vv);
        image.setImageResource(R.drawable.icon_plant_box);
        name.setText(box.getName());
        // The play count is formatted with the default locale.
        vv.setText(String.format(Locale.getDefault(), "%d", box.getVv()));
        // Status 0 gives full opacity; any other status gives half.
        setAlpha(box.getStatus() == 0 ? 1f : 0.5f);
    }
}
