package com.melmebex.taobaoer.ui.dialog;

public class SpecialPlateShareDialog {
}
