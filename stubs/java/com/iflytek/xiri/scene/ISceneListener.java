// Stand-in for the iFlytek Xiri voice SDK (not available): a screen that takes voice commands.
// onQuery answers which commands the screen offers; onExecute receives a recognised command.
package com.iflytek.xiri.scene;

import android.content.Intent;

public interface ISceneListener {
    String onQuery();

    void onExecute(Intent intent);
}
