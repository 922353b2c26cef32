package com.obrilor.toolkits.android.tksdk;

public class ToolkitSdk {
}
