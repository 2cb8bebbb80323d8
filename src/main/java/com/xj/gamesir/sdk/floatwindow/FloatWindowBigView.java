package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirUtil;
import com.xj.gamesir.sdk.bluetooth.HidConncetUtil;
import com.xj.gamesir.sdk.bluetooth.InputDeviceUtil;
import com.xj.gamesir.sdk.bluetooth.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;

public class FloatWindowBigView extends LinearLayout {
    public static int viewWidth;
    public static int viewHeight;
    private AssetManager assetManager;
    /**
     * Converts dp to px for this screen's density, rounding to the nearest pixel. For example, 1dp
     * at density 1.5 gives 1.5 + 0.5 = 2.0, so 2px; without the +0.5 it would cut down to 1px.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    public Drawable inputStream2Drawable(InputStream is){
        Bitmap bitmap = InputStream2Bitmap(is);
        return bitmap2Drawable(bitmap);
    }
    public Drawable bitmap2Drawable(Bitmap bitmap){
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return (Drawable)bd;
    }
    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Builds the connection panel: a row of four columns (GCM/BLE, HID, SPP, hide) above a 1dp
     * divider and a status line with a Bluetooth-settings button. All views are built here, and
     * the flags in MyWindowManager only set the initial labels and badges.
     */
    public FloatWindowBigView(final Context context) {
        super(context);
        assetManager=context.getAssets();
        this.setOrientation(LinearLayout.VERTICAL);
        final int KButtonHeight=dip2px(context, 100);
        final int KViewWidth=dip2px(context, 360);
        final int KViewHeight=dip2px(context, 150);
        LayoutParams view = new LayoutParams(KViewWidth, KViewHeight);
        // The streams start as null so that the close calls after the try can run even if an
        // earlier open threw.
        InputStream h_png = null;
        InputStream s_png = null;
        InputStream help_png = null;
        InputStream close_png = null;
        InputStream setting_png = null;
        try {
            //根据路径获取Assets资源下的图片
            h_png = assetManager.open("gamesir_conn_hid.png");
            s_png = assetManager.open("gamesir_conn_spp.png");
            help_png = assetManager.open("gamesir_conn_help.png");
            close_png = assetManager.open("gamesir_conn_hide.png");
            setting_png = assetManager.open("gamesir_bluetoothsetting.png");
            this.setLayoutParams(view);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);//形状
            // The alpha byte 0xC0 makes the panel about 75% opaque.
            drawable.setColor(Color.parseColor("#C0211b1a"));//内部填充的颜色
            // The corner radius is in raw pixels, not dp. The outer corner radii of the first and
            // last button drawables use the same 20 so their fill stays inside the rounded frame.
            drawable.setCornerRadius(20);//弧度
            drawable.setStroke(dip2px(context, 1), Color.parseColor("#FFEBEBEB"));//外框宽度与颜色
            this.setBackground(drawable);

            LinearLayout lineBT = new LinearLayout(context);
            LayoutParams layoutBT =new LayoutParams(LayoutParams.MATCH_PARENT, KButtonHeight);
            lineBT.setOrientation(LinearLayout.HORIZONTAL);
            lineBT.setGravity(Gravity.CENTER);
            GradientDrawable boutton_drawable1 = new GradientDrawable();
            boutton_drawable1.setShape(GradientDrawable.RECTANGLE);//形状
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left. Only the top-left corner is rounded because this drawable fills the
            // leftmost column.
            boutton_drawable1.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0});
            boutton_drawable1.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            GradientDrawable boutton_drawable2 = new GradientDrawable();
            boutton_drawable2.setShape(GradientDrawable.RECTANGLE);//形状
            boutton_drawable2.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            GradientDrawable boutton_drawable3 = new GradientDrawable();
            boutton_drawable3.setShape(GradientDrawable.RECTANGLE);//形状
            // Only the top-right corner is rounded, because this drawable fills the rightmost
            // (hide) column.
            boutton_drawable3.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
            boutton_drawable3.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            // Only pressed, focused and selected states have a drawable. In the default state
            // nothing is drawn, so the panel background shows through. Each column needs its own
            // StateListDrawable instance, even where two share the same fill.
            StateListDrawable stateListDrawable1 = new StateListDrawable();
            stateListDrawable1.addState(View.PRESSED_STATE_SET,boutton_drawable1);
            stateListDrawable1.addState(View.FOCUSED_STATE_SET, boutton_drawable1);
            stateListDrawable1.addState(View.SELECTED_STATE_SET,boutton_drawable1);
            StateListDrawable stateListDrawable2 = new StateListDrawable();
            stateListDrawable2.addState(View.PRESSED_STATE_SET,boutton_drawable2);
            stateListDrawable2.addState(View.FOCUSED_STATE_SET, boutton_drawable2);
            stateListDrawable2.addState(View.SELECTED_STATE_SET,boutton_drawable2);
            StateListDrawable stateListDrawable3 = new StateListDrawable();
            stateListDrawable3.addState(View.PRESSED_STATE_SET,boutton_drawable2);
            stateListDrawable3.addState(View.FOCUSED_STATE_SET, boutton_drawable2);
            stateListDrawable3.addState(View.SELECTED_STATE_SET,boutton_drawable2);

            StateListDrawable stateListDrawable4 = new StateListDrawable();
            stateListDrawable4.addState(View.PRESSED_STATE_SET,boutton_drawable3);
            stateListDrawable4.addState(View.FOCUSED_STATE_SET, boutton_drawable3);
            stateListDrawable4.addState(View.SELECTED_STATE_SET,boutton_drawable3);

            LinearLayout line = new LinearLayout(context);
            LayoutParams layout = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layout.weight = 1;
            line.setGravity(Gravity.CENTER);
            line.setClickable(true);
            line.setOrientation(LinearLayout.VERTICAL);
            line.setBackground(stateListDrawable1);

            TextView text = new TextView(context);
            LayoutParams txt_layout =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text.setTextColor(Color.WHITE);
            text.setId(10004);
            text.setText("连接");
            text.setGravity(Gravity.CENTER);

            ImageView img = new ImageView(context);
            final LayoutParams img_layout =new LayoutParams(dip2px(context, 60) , dip2px(context, 40));
            img.setBackground(inputStream2Drawable(help_png));

            // Without BLE the GCM column is disabled. A disabled view does not fire its click
            // listener, so the BLE listener below never runs on such devices.
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                line.setEnabled(false);
                line.setGravity(Gravity.CENTER);
                text.setText("不支持GCM");
            }else{
                // The "推荐" badge goes on the GCM column whenever BLE exists. With the badge the
                // column switches to CENTER_HORIZONTAL so the badge can sit at the top-right above
                // the icon.
                GradientDrawable drawable_1 = new GradientDrawable();
                drawable_1.setShape(GradientDrawable.RECTANGLE);//形状
                drawable_1.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                drawable_1.setCornerRadius(20);//弧度
                TextView textRecommen = new TextView(context);
                LayoutParams layoutParamRecommen = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamRecommen.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParamRecommen.rightMargin = dip2px(context, 8);
                layoutParamRecommen.topMargin =  dip2px(context, 8);
                // The negative bottom margin pulls the icon up, closer to the badge.
                layoutParamRecommen.bottomMargin =  dip2px(context, -5);
                textRecommen.setTextColor(Color.WHITE);
                textRecommen.setText("推荐");
                textRecommen.setTextSize(10);
                // Padding is in raw pixels, while setTextSize(10) is in sp.
                textRecommen.setPadding(15,3,15,3);
                textRecommen.setBackground(drawable_1);
                line.setGravity(Gravity.CENTER_HORIZONTAL);
                line.addView(textRecommen,layoutParamRecommen);
            }
            line.addView(img,img_layout);
            line.addView(text,txt_layout);


            LinearLayout line2 = new LinearLayout(context);
            final LayoutParams layout2 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layout2.weight = 1;
            // This must stay the exact negation of the badge condition below: CENTER when there is
            // no badge, CENTER_HORIZONTAL when the badge is added at the top.
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)|| !FloatWindowConfig.getRecommendHID()||!MyWindowManager.isHIDSupport){
                line2.setGravity(Gravity.CENTER);
            }else{
                line2.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            line2.setClickable(true);
            line2.setOrientation(LinearLayout.VERTICAL);
            line2.setBackground(stateListDrawable2);

            TextView text2 = new TextView(context);
            LayoutParams txt_layout2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text2.setTextColor(Color.WHITE);
            text2.setId(10001);
            text2.setText("连接");
            text2.setGravity(Gravity.CENTER);


            ImageView img2 = new ImageView(context);
            LayoutParams img_layout2 = new LayoutParams(dip2px(context, 60), dip2px(context, 40));
            img2.setBackground(inputStream2Drawable(h_png));

            // HID is recommended only when BLE is absent, the config asks to recommend HID, and
            // HID is supported. With no BLE, HID supported and recommendHID false, no column gets
            // a badge.
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&& FloatWindowConfig.getRecommendHID()&&MyWindowManager.isHIDSupport){
                GradientDrawable drawable_2 = new GradientDrawable();
                drawable_2.setShape(GradientDrawable.RECTANGLE);//形状
                drawable_2.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                drawable_2.setCornerRadius(20);//弧度
                TextView textRecommen = new TextView(context);
                LayoutParams layoutParamRecommen=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamRecommen.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParamRecommen.rightMargin = dip2px(context, 8);
                layoutParamRecommen.topMargin =  dip2px(context, 8);
                layoutParamRecommen.bottomMargin =  dip2px(context, -5);
                textRecommen.setTextColor(Color.WHITE);
                textRecommen.setText("推荐");
                textRecommen.setTextSize(10);
                textRecommen.setPadding(15,3,15,3);
                textRecommen.setBackground(drawable_2);
                line2.addView(textRecommen,layoutParamRecommen);
            }
            line2.addView(img2,img_layout2);
            line2.addView(text2,txt_layout2);


            LinearLayout line4 = new LinearLayout(context);
            final LayoutParams layout4 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layout4.weight = 1;
            // This is the negation of the SPP badge condition below. SPP is recommended only when
            // there is neither BLE nor HID support.
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)|| MyWindowManager.isHIDSupport){
                line4.setGravity(Gravity.CENTER);
            }else{
                line4.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            line4.setClickable(true);
            line4.setOrientation(LinearLayout.VERTICAL);
            line4.setBackground(stateListDrawable3);

            TextView text3 = new TextView(context);
            LayoutParams txt_layout3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text3.setTextColor(Color.WHITE);
            text3.setId(10002);
            text3.setText("连接");
            text3.setGravity(Gravity.CENTER);

            ImageView img4 = new ImageView(context);
            LayoutParams img_layout4 = new LayoutParams(dip2px(context, 60) , dip2px(context, 40));
            img4.setBackground(inputStream2Drawable(s_png));
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&& !MyWindowManager.isHIDSupport){
                GradientDrawable drawable_4 = new GradientDrawable();
                drawable_4.setShape(GradientDrawable.RECTANGLE);//形状
                drawable_4.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                drawable_4.setCornerRadius(20);//弧度
                TextView textRecommen = new TextView(context);
                LayoutParams layoutParamRecommen = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamRecommen.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParamRecommen.rightMargin = dip2px(context, 8);
                layoutParamRecommen.topMargin =  dip2px(context, 8);
                layoutParamRecommen.bottomMargin =  dip2px(context, -5);
                textRecommen.setTextColor(Color.WHITE);
                textRecommen.setText("推荐");
                textRecommen.setTextSize(10);
                textRecommen.setPadding(15,3,15,3);
                textRecommen.setBackground(drawable_4);
                line4.addView(textRecommen,layoutParamRecommen);
            }
            line4.addView(img4,img_layout4);
            line4.addView(text3,txt_layout3);


            LinearLayout line5 = new LinearLayout(context);
            final LayoutParams layout5 = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            layout5.weight = 1;
            line5.setGravity(Gravity.CENTER);
            line5.setClickable(true);
            line5.setOrientation(LinearLayout.VERTICAL);
            line5.setBackground(stateListDrawable4);

            TextView text5 = new TextView(context);
            final LayoutParams txt_layout5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            text5.setTextColor(Color.WHITE);
            text5.setText("隐藏");
            text5.setGravity(Gravity.CENTER);


            ImageView img5 = new ImageView(context);
            final LayoutParams img_layout5 = new LayoutParams(dip2px(context, 60), dip2px(context, 40));
            img5.setBackground(inputStream2Drawable(close_png));

            line5.addView(img5,img_layout5);
            line5.addView(text5,txt_layout5);

            RelativeLayout lineButton = new RelativeLayout(context);
            final int KSettingButtonWH=dip2px(context, 16);
            final int KSplitH=dip2px(context, 10);
            LayoutParams linlayout4 = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 50));
            ImageButton setting = new ImageButton(context);
            RelativeLayout.LayoutParams img4_layout = new RelativeLayout.LayoutParams(KSettingButtonWH, KSettingButtonWH);
            img4_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            img4_layout.addRule(RelativeLayout.CENTER_VERTICAL);
            img4_layout.rightMargin = KSplitH;
            setting.setBackground(inputStream2Drawable(setting_png));

            // The big window is removed before the settings screen is opened.
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an Activity.
            setting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWindowManager.removeBigWindow(context);
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            lineButton.addView(setting,img4_layout);

            TextView textinfo = new TextView(context);
            textinfo.setId(10003);
            textinfo.setText("请在上方选择手柄连接模式");
            textinfo.setTextColor(Color.WHITE);
            textinfo.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams img_layout8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            img_layout8.addRule(RelativeLayout.CENTER_IN_PARENT);
            lineButton.addView(textinfo,img_layout8);

            View split2 = new View(context);
            // One LayoutParams instance is shared by the three vertical dividers. Changing it
            // changes all three.
            LayoutParams linlayout7 =new LayoutParams(dip2px(context, 1), LayoutParams.MATCH_PARENT);
            split2.setBackgroundColor(Color.parseColor("#38D9DED9"));
            split2.setLayoutParams(linlayout7);
            View split3 = new View(context);
            split3.setBackgroundColor(Color.parseColor("#38D9DED9"));
            split3.setLayoutParams(linlayout7);
            View split4 = new View(context);
            split4.setBackgroundColor(Color.parseColor("#38D9DED9"));
            split4.setLayoutParams(linlayout7);
            View split5 = new View(context);
            LayoutParams linlayout8 =new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 1));
            split5.setBackgroundColor(Color.parseColor("#38D9DED9"));
            split5.setLayoutParams(linlayout8);
            // This toggles on the static flag: it disconnects if BLE is marked connected,
            // otherwise it tries to auto-connect. It does not check whether Bluetooth is on,
            // unlike HID and SPP.
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyWindowManager.isBLEConnnected) {
                        BluetoothInstance.getInstance().disConnectBLE(context);
                    }else{
                        BluetoothInstance.getInstance().autoConnectToBLE(context);
                    }
                }
            });
            line2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If Bluetooth is off, a click only runs initBluetooth; it does not connect.
                    // The user has to tap again once Bluetooth is on.
                    if(BluetoothInstance.getInstance().isOn()){
                        if(MyWindowManager.isHIDConnnected){
                            BluetoothInstance.getInstance().disConnectHID(context);
                        }else{
                            BluetoothInstance.getInstance().autoConnectToHID(context);
                        }
                    }else{
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });
            line4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BluetoothInstance.getInstance().isOn()){
                        if(MyWindowManager.isSPPConnnected){
                            BluetoothInstance.getInstance().disConnectSPP(context);
                        }else{
                            BluetoothInstance.getInstance().autoConnectToSPP(context);
                        }
                    }else{
                        BluetoothInstance.getInstance().initBluetooth();
                    }
                }
            });
            // The small window is restored only when the config says to show the connect icon.
            // Otherwise hiding leaves no floating window.
            line5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWindowManager.removeBigWindow(context);
                    if(FloatWindowConfig.displayConnectIcon){
                        MyWindowManager.createSmallWindow(context);
                    }
                }
            });
            // The column order is GCM, HID, SPP, hide, with a divider between each. The weight of
            // 1 on each column splits the width evenly, and the dividers take a fixed 1dp.
            lineBT.addView(line,layout);
            lineBT.addView(split2);
            lineBT.addView(line2,layout2);
            lineBT.addView(split3);
            lineBT.addView(line4,layout4);
            lineBT.addView(split4);
            lineBT.addView(line5,layout5);

            this.addView(lineBT,layoutBT);
            this.addView(split5);
            this.addView(lineButton,linlayout4);
            // The already-connected HID list arrives through a callback. Any device whose name
            // passes checkHidDeviceName marks HID as connected. If several match, conn_dev_name
            // ends up as the last one.
            new HidConncetUtil(context.getApplicationContext()).getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
                @Override
                public void getSuccess(ArrayList<BluetoothDevice> hidConncetGamepadList) {
                    for (BluetoothDevice device : hidConncetGamepadList) {
                        if (GamesirUtil.checkHidDeviceName(device.getName())) {
                            MyWindowManager.isHIDConnnected = true;
                            MyWindowManager.conn_dev_name = device.getName();
                            updateButtonTexts(textinfo,text2,text3,text);
                        }
                    }
                    // The input device list is refreshed before the final label update, so the
                    // labels reflect it even when no HID device matched.
                    InputDeviceUtil.updateInputDeviceList(context);
                    updateButtonTexts(textinfo,text2,text3,text);
                }
            });
        }catch(Exception e) {
            e.printStackTrace();
            LogUtil.e(GamesirUtil.LOGTAG,e.toString());
        }
        // These statics keep the size of the most recently built panel, in pixels, also when the
        // setup above threw before setting the layout params.
        viewWidth = view.width;
        viewHeight = view.height;
        // Each close has its own try, so a stream left null by a failed open does not stop the
        // others from closing or skip initBluetooth.
        try {
            h_png.close();
        }catch(Exception e) {}
        try {
            s_png.close();
        }catch(Exception e) {}
        try {
            help_png.close();
        }catch(Exception e) {}
        try {
            close_png.close();
        }catch(Exception e) {}
        try {
            setting_png.close();
        }catch(Exception e) {}
        // This runs even when the layout setup above threw and was caught.
        BluetoothInstance.getInstance().initBluetooth();
    }

    /**
     * This sets each column to "断开" when its static flag is set, else "连接". The BLE label falls
     * back to "不支持GCM" without BLE, so it matches the disabled column.
     */
    private void updateButtonTexts(TextView textinfo,TextView textHID,TextView textSPP,TextView textBLE) {
        if (MyWindowManager.isHIDConnnected) {
            textHID.setText("断开");
        } else {
            textHID.setText("连接");
        }
        if (MyWindowManager.isSPPConnnected) {
            textSPP.setText("断开");
        } else {
            textSPP.setText("连接");
        }
        if (MyWindowManager.isBLEConnnected) {
            textBLE.setText("断开");
        } else {
            if(!this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                textBLE.setText("不支持GCM");
            }else{
                textBLE.setText("连接");
            }
        }
        // The checks run in order and each one overwrites the previous, so the status line shows
        // USB over GCM over SPP over HID. If no flag is set, the status text is left as it was.
        if(MyWindowManager.isHIDConnnected) {
            textinfo.setText(MyWindowManager.conn_dev_name+" HID模式已连接");
        }
        if(MyWindowManager.isSPPConnnected) {
            textinfo.setText(MyWindowManager.conn_dev_name+" SPP模式已连接");
        }
        if(MyWindowManager.isBLEConnnected) {
            textinfo.setText(MyWindowManager.conn_dev_name+" GCM模式已连接");
        }
        if(MyWindowManager.isUSBConnnected) {
            textinfo.setText(MyWindowManager.conn_dev_name+" 已连接");
        }
    }

}
