/*
 * Static helpers that each build one dialog fragment, attach the caller's listener where the
 * dialog has one, and show it on the given FragmentManager under a fixed tag. Nothing is kept
 * between calls, so every call creates a fresh dialog.
 */
package tv.fun.orange.growth.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import tv.fun.orange.growth.bean.ExchangeRecord;
import tv.fun.orange.growth.bean.PlantingPrize;
import tv.fun.orange.growth.planting.PetInfo;
import tv.fun.orange.growth.planting.TreasureBoxDialog;
import tv.fun.orange.growth.requests.response.ResAdPullUrl;

/**
 * Opens the dialogs of the planting and growth screens.
 */
public class DialogHelper {

    public static void showAddEnergyDialog(FragmentManager manager, int addType, int needPoints, int curPoints,
                                           AddEnergyDialog.OnAddEnergyListener listener) {
        // The listener is attached before showDialog, so it is already in place when the dialog
        // appears and the user can act on it.
        AddEnergyDialog dialog = AddEnergyDialog.newInstance(addType, needPoints, curPoints);
        dialog.setOnAddEnergyListener(listener);
        dialog.showDialog(manager, "addEnergyDialog");
    }

    public static void showCollectEnergyDialog(FragmentManager manager, ResAdPullUrl.AdData adData,
                                               CollectEnergyDialog.OnCollectEnergyListener listener) {
        CollectEnergyDialog dialog = CollectEnergyDialog.newInstance(adData);
        dialog.setOnCollectEnergyListener(listener);
        dialog.showDialog(manager, "collectEnergyDialog");
    }

    public static void showBoxDialog(FragmentManager manager) {
        TreasureBoxDialog.newInstance().showDialog(manager, "treasureBoxDialog");
    }

    public static void showHelloDialog(FragmentManager manager, String friendId, ArrayList<String> messages) {
        HelloMsgDialog.newInstance(friendId, messages).showDialog(manager, "helloMsgDialog");
    }

    public static void showPetDialog(FragmentManager manager, PetInfo petInfo, DogTrainingDialog.OnDogTrainListener listener) {
        DogTrainingDialog dialog = DogTrainingDialog.newInstance(petInfo);
        // Only this helper skips a null listener; the other helpers pass their listener straight
        // to the setter.
        if (listener != null) {
            dialog.setDogFeedListener(listener);
        }
        dialog.showDialog(manager, "dogTrainingDialog");
    }

    public static void showPrizesDialog(FragmentManager manager, List<PlantingPrize> prizes) {
        // the fruit's prizes are plain PlantingPrizes: the list dialog shows them (the newer dialog
        // shows one box prize)
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putSerializable needs a Serializable, and a
        // plain List is not one; the copy also keeps the dialog apart from later changes to the
        // caller's list. A null prizes list throws a NullPointerException here.
        args.putSerializable("key_prizes", new ArrayList<PlantingPrize>(prizes));
        // Built with its constructor rather than a factory, so its arguments are set here by hand.
        PlantingPrizeDialog dialog = new PlantingPrizeDialog();
        // Fragment arguments must be set before the fragment is added, so this call has to come
        // before showDialog.
        dialog.setArguments(args);
        dialog.showDialog(manager, "plantingPrizeDialog");
    }

    public static void showRecordDialog(FragmentManager manager, ExchangeRecord record) {
        ExchangeRecordDialog.newInstance(record).showDialog(manager, "exchangeRecordDialog");
    }

    public static void showSelectTreeDialog(FragmentManager manager, SelectTreeDialog.OnSelectTreeListener listener) {
        SelectTreeDialog dialog = SelectTreeDialog.newInstance();
        dialog.setOnSelectTreeListener(listener);
        dialog.showDialog(manager, "selectTreeDialog");
    }

    public static void showSettingDialog(FragmentManager manager, SettingDialog.OnSettingListener listener) {
        SettingDialog dialog = SettingDialog.newInstance();
        dialog.setOnSettingListener(listener);
        dialog.showDialog(manager, "settingDialog");
    }
}
