/*
 * RecyclerView adapter that shows a list of integers as year, month or day choices, with the type
 * field choosing the unit suffix. Each AgeViewHolder zooms and bolds its text on focus and
 * forwards focus and click to the ChildAgeDialog.AgeListener set through setAgeListener. Null
 * entries keep their slot in the list but are invisible.
 */
package tv.fun.orange.ui.setting;

import android.content.Context;
import android.funsupport.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import tv.fun.orange.R;
import tv.fun.orange.commonres.widget.ZoomAnimations;
import tv.fun.orange.ui.dialog.ChildAgeDialog;

public class AgeAdapter extends RecyclerView.Adapter{

    List<Integer> ages;

    public static final String YEAR_TYPE = "year_type";
    public static final String MONTH_TYPE = "month_type";
    public static final String DAY_TYPE = "day_type";

    private String type;


    Context context;
    public AgeAdapter(List<Integer> ages , Context context) {

        this.ages = ages;
        this.context  = context;
    }

    /**
     * Replaces the list reference itself and redraws every item.
     */
    public void setAges (List<Integer> ages) {
        this.ages = ages;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createAgeItem(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindAgeItem((AgeViewHolder)holder, position);

    }

    public AgeViewHolder createAgeItem (ViewGroup parent , int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_child_age_item_view, parent, false);
        AgeViewHolder vh = new AgeViewHolder(view);
        return vh;
    }

    /**
     * setType must be called before the first bind, because a switch on a null String throws
     * NullPointerException. Any other type leaves the text unchanged. Example: 5 with YEAR_TYPE
     * shows "5年".
     */
    public void bindAgeItem (final AgeViewHolder holder, final int position) {

        switch (getType()) {
            case YEAR_TYPE :
                holder.ageText.setText(ages.get(position) + "年");
                break;
            case MONTH_TYPE :
                holder.ageText.setText(ages.get(position) + "月");
                break;
            case DAY_TYPE:
                holder.ageText.setText(ages.get(position) + "日");
                break;

        }

        // Null entries become invisible placeholders that still take up space. Visible items carry
        // their Integer as the tag, so the listener can read the chosen value from the view.
        if (ages.get(position) != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setTag(ages.get(position));
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return ages.size();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public class AgeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{


        TextView ageText;
        LinearLayout rootView;


        public AgeViewHolder(View itemView) {
            super(itemView);

            ageText = (TextView) itemView.findViewById(R.id.btn);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnClickListener(this);
        }


        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ZoomAnimations.zoomPlaylist(v, hasFocus);

            if (hasFocus) {
                ageListener.onFocus(type,v);
                ageText.getPaint().setFakeBoldText(true);
            } else {
                ageText.getPaint().setFakeBoldText(false);

            }
        }

        @Override
        public void onClick(View v) {

            ageListener.onClick(v);

        }
    }

    private ChildAgeDialog.AgeListener ageListener;

    public void setAgeListener (ChildAgeDialog.AgeListener ageListener) {
        this.ageListener = ageListener;
    }
}
