/*
 * Lists prizes in a horizontal row, with an OK button that closes the dialog. It has no factory:
 * the prize list comes from a List stored under key_prizes in the arguments. bindViews sets up the
 * GrowthRecyclerView with a layout manager, a fixed item pitch, spacing between items, and a
 * PrizeAdapter whose PrizeItemBinder renders each PlantingPrize. It then moves focus to OK.
 */
package tv.fun.orange.growth.dialog;

import android.funsupport.v7.widget.RecyclerView;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.List;

import tv.fun.orange.common.GlobalApplication;
import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.commonres.widget.recyclerview.GrowthLayoutManager;
import tv.fun.orange.commonres.widget.recyclerview.GrowthRecyclerView;
import tv.fun.orange.growth.R;
import tv.fun.orange.growth.view.binder.PrizeItemBinder;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.recyclerview.PrizeAdapter;

public class PlantingPrizeDialog extends BaseDialog implements View.OnClickListener {

    private GrowthRecyclerView prizeList;
    private Button okButton;

    private List<PlantingPrize> prizes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.black_65);
        View root = inflater.inflate(R.layout.dialog_planting_prize, container, false);
        bindViews(root);
        return root;
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle args = getArguments();
        // getArguments is used without a null check, so the dialog expects arguments holding a
        // List under key_prizes.
        this.prizes = (List<PlantingPrize>) args.getSerializable("key_prizes");
    }

    private void bindViews(View root) {
        prizeList = (GrowthRecyclerView) root.findViewById(R.id.prize_list);
        okButton = (Button) root.findViewById(R.id.prize_ok);
        okButton.setOnClickListener(this);

        // Without prizes the list gets no layout manager or adapter, and OK is not given focus
        // explicitly.
        if (this.prizes != null) {
            GrowthLayoutManager layoutManager = new GrowthLayoutManager(getActivity(), 0, false);

            final int spacing = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_32px);
            // The pitch passed to setItemSize is one item's size plus the gap, which matches the
            // left offset the decoration adds.
            int itemSize = GlobalApplication.getDimensionPixelSize(R.dimen.dimen_232px) + spacing;
            prizeList.setNeedRefreshNoScrap(true);
            prizeList.setItemSize(itemSize, itemSize);

            prizeList.setLayoutManager(layoutManager);
            prizeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // Every item except the first gets a left gap, so gaps appear only between
                    // items, never before the first.
                    if (position > 0) {
                        outRect.set(spacing, 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            });
            PrizeAdapter prizeAdapter = new PrizeAdapter();
            prizeList.setAdapter(prizeAdapter);
            // The binder is registered before setItems, so a renderer for PlantingPrize exists
            // when rows are bound.
            prizeAdapter.register(PlantingPrize.class, new PrizeItemBinder(getActivity()));
            prizeAdapter.setItems(prizes);

            // Focus goes to OK so a confirm key press closes the dialog right away.
            okButton.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        dismissAllowingStateLoss();
    }
}
