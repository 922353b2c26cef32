/*
 * Shows a centered dialog asking the user to confirm spending points to water or fertilize, built
 * from arguments that newInstance packs into a Bundle. loadArguments reads the type and the two
 * point counts back into fields. onCreateView styles the window, and initViews fills both texts
 * from those fields, so the fields must be loaded before the view is built. Either button tells
 * the optional listener and then closes the dialog.
 */
package tv.fun.orange.growth.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.fun.orange.commonres.dialog.BaseDialog;
import tv.fun.orange.growth.R;

/**
 * 增加能量(浇水和施肥)操作弹框
 */
public class AddEnergyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance and loadArguments; renaming one side only would leave the
     * matching field at its default of 0.
     */
    public static final String Key_Add_Type = "key_add_type";
    public static final String Key_Cur_Points = "key_cur_points";
    public static final String Key_Need_Points = "key_need_points";

    /**
     * Only WATERING is tested for; any other value, including the default 0, is labelled with the
     * manure text.
     */
    public static final int WATERING = 1;// 浇水
    public static final int MANURE = 2;// 施肥

    private int addType;
    private int curPoints;
    private int needPoints;

    private TextView needPointsText;
    private TextView curPointsText;
    private Button okButton;
    private Button cancelButton;

    /**
     * Optional; while it is null, both buttons just close the dialog.
     */
    private OnAddEnergyListener energyListener;

    public interface OnAddEnergyListener {
        void onOkClick();

        void onCancelClick();
    }

    public void setOnAddEnergyListener(OnAddEnergyListener energyListener) {
        this.energyListener = energyListener;
    }

    /**
     * Arguments go through the Bundle rather than a constructor so they are restored when the
     * system recreates the fragment; note that needPoints comes before curPoints here.
     */
    public static AddEnergyDialog newInstance(int addType, int needPoints, int curPoints) {
        Bundle bundle = new Bundle();
        bundle.putInt(Key_Add_Type, addType);
        bundle.putInt(Key_Need_Points, needPoints);
        bundle.putInt(Key_Cur_Points, curPoints);
        AddEnergyDialog addEnergyDialog = new AddEnergyDialog();
        addEnergyDialog.setArguments(bundle);
        return addEnergyDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, so it comes first,
        // before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mWindow = getDialog().getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setBackgroundDrawableResource(R.color.black_65);
        View view = inflater.inflate(R.layout.dialog_add_energy, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        needPointsText = (TextView) view.findViewById(R.id.add_energy_need_points);
        curPointsText = (TextView) view.findViewById(R.id.add_energy_cur_points);
        okButton = (Button) view.findViewById(R.id.add_energy_ok);
        cancelButton = (Button) view.findViewById(R.id.add_energy_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        String manure = getString(R.string.growth_manure);
        String addTypeText = addType == WATERING ? getString(R.string.growth_watering) : manure;
        // The format takes the action text and then a number, e.g. the watering text and 20 for
        // newInstance(WATERING, 20, 35).
        needPointsText.setText(String.format(getString(R.string.growth_add_energy_op), addTypeText, needPoints));
        curPointsText.setText(String.format(getString(R.string.growth_cur_points), curPoints));

        // Initial focus is on OK, so pressing the select key right away confirms.
        okButton.requestFocus();
    }

    @Override
    protected void loadArguments() {
        super.loadArguments();
        Bundle bundle = getArguments();
        addType = bundle.getInt(Key_Add_Type, 0);
        curPoints = bundle.getInt(Key_Cur_Points, 0);
        needPoints = bundle.getInt(Key_Need_Points, 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.add_energy_ok) {
            if (energyListener != null) energyListener.onOkClick();
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
            // where dismiss would throw.
            dismissAllowingStateLoss();

        } else if (i == R.id.add_energy_cancel) {
            if (energyListener != null) energyListener.onCancelClick();
            dismissAllowingStateLoss();
        }
    }
}
