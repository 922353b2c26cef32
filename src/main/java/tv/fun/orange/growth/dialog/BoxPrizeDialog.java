package tv.fun.orange.growth.dialog;

import android.support.v4.app.FragmentManager;

import java.util.List;

import tv.fun.orange.growth.bean.BoxPrize;

/**
 * Shows the prizes found in an opened treasure box (in the prize dialog of the planting game).
 */
public class BoxPrizeDialog {

    public static void show(FragmentManager manager, List<BoxPrize> prizes) {
        NewPlantingPrizeDialog.newInstance(prizes).showDialog(manager, "boxPrizeDialog");
    }
}
