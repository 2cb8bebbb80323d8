/*
 * Builds the floating connection panel as a vertical layout: a row of four equal-width columns for
 * GCM (BLE), HID, SPP and hide, separated by thin dividers, then a status row with a
 * Bluetooth-settings button and a status line. The constructor loads icons from assets and builds
 * every drawable in code. It places a "recommended" badge from the BLE feature flag,
 * FloatWindowConfig.getRecommendHID() and MyWindowManager.isHIDSupport. Click handlers read the
 * connection flags kept on MyWindowManager and call the BluetoothInstance singleton to connect or
 * disconnect. An asynchronous HID device query then sets those flags and refreshes the labels
 * through updateButtonTexts.
 */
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
    /**
     * Published panel size in pixels, written near the end of every constructor run, so all
     * instances share the values of the most recent one.
     */
    public static int viewWidth;
    public static int viewHeight;
    /**
     * Kept so the constructor can open the icon files bundled in the app's assets.
     */
    private AssetManager assetManager;
    /**
     * Converts dp to pixels, with the +0.5 rounding before the int cast truncates: at density 2.0,
     * 360dp gives 720.5, so 720; at density 1.5, 1dp gives 2.0, so 2. For negative input the cast
     * truncates toward zero, so -5dp at density 2.0 gives -9.5, which becomes -9.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
    /**
     * Decodes the stream and wraps the bitmap for use as a view background; the stream is left
     * open here and closed by the constructor afterwards.
     */
    public Drawable inputStream2Drawable(InputStream is){
        Bitmap bitmap = InputStream2Bitmap(is);
        return bitmap2Drawable(bitmap);
    }
    public Drawable bitmap2Drawable(Bitmap bitmap){
        return new BitmapDrawable(bitmap);
    }
    public Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Builds the whole panel in one pass: open the asset streams, build the drawables and views,
     * wire the click handlers, attach the rows, then start the HID query. Any exception is logged,
     * and the view keeps whatever was attached before it. After that the size statics are
     * published, the streams are closed and Bluetooth setup is started, whether or not the build
     * succeeded.
     */
    public FloatWindowBigView(final Context context) {
        super(context);
        assetManager=context.getAssets();
        this.setOrientation(LinearLayout.VERTICAL);
        // The inner rows are 100dp of buttons, a 1dp divider and 50dp of status, inside a 360 x
        // 150 dp panel.
        final int KButtonHeight=dip2px(context, 100);
        final int KViewWidth=dip2px(context, 360);
        final int KViewHeight=dip2px(context, 150);
        LayoutParams panelLayout = new LayoutParams(KViewWidth, KViewHeight);
        // Declared outside the try so the close calls after the catch can reach them; any stream
        // that was never opened stays null, and its close throws an exception that is swallowed
        // there.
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
            this.setLayoutParams(panelLayout);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);//形状
            // The leading C0 byte of the ARGB value makes the panel background partly see-through.
            drawable.setColor(Color.parseColor("#C0211b1a"));//内部填充的颜色
            drawable.setCornerRadius(20);//弧度
            drawable.setStroke(dip2px(context, 1), Color.parseColor("#FFEBEBEB"));//外框宽度与颜色
            this.setBackground(drawable);

            LinearLayout buttonRow = new LinearLayout(context);
            LayoutParams buttonRowLayout =new LayoutParams(LayoutParams.MATCH_PARENT, KButtonHeight);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.CENTER);
            GradientDrawable leftButtonDrawable = new GradientDrawable();
            leftButtonDrawable.setShape(GradientDrawable.RECTANGLE);//形状
            // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left,
            // so only the top-left corner is rounded, matching the panel's 20px corner.
            leftButtonDrawable.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0});
            leftButtonDrawable.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            GradientDrawable middleButtonDrawable = new GradientDrawable();
            middleButtonDrawable.setShape(GradientDrawable.RECTANGLE);//形状
            middleButtonDrawable.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            GradientDrawable rightButtonDrawable = new GradientDrawable();
            rightButtonDrawable.setShape(GradientDrawable.RECTANGLE);//形状
            // Only the top-right corner is rounded here, because this drawable sits in the
            // right-most column.
            rightButtonDrawable.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
            rightButtonDrawable.setColor(Color.parseColor("#FFFD8900"));//内部填充的颜色
            // The state lists have no default entry, so in the normal state a column draws nothing
            // and the panel background shows through; orange appears only while a column is
            // pressed, focused or selected.
            StateListDrawable bleBackground = new StateListDrawable();
            bleBackground.addState(View.PRESSED_STATE_SET,leftButtonDrawable);
            bleBackground.addState(View.FOCUSED_STATE_SET, leftButtonDrawable);
            bleBackground.addState(View.SELECTED_STATE_SET,leftButtonDrawable);
            StateListDrawable hidBackground = new StateListDrawable();
            hidBackground.addState(View.PRESSED_STATE_SET,middleButtonDrawable);
            hidBackground.addState(View.FOCUSED_STATE_SET, middleButtonDrawable);
            hidBackground.addState(View.SELECTED_STATE_SET,middleButtonDrawable);
            StateListDrawable sppBackground = new StateListDrawable();
            sppBackground.addState(View.PRESSED_STATE_SET,middleButtonDrawable);
            sppBackground.addState(View.FOCUSED_STATE_SET, middleButtonDrawable);
            sppBackground.addState(View.SELECTED_STATE_SET,middleButtonDrawable);

            StateListDrawable hideBackground = new StateListDrawable();
            hideBackground.addState(View.PRESSED_STATE_SET,rightButtonDrawable);
            hideBackground.addState(View.FOCUSED_STATE_SET, rightButtonDrawable);
            hideBackground.addState(View.SELECTED_STATE_SET,rightButtonDrawable);

            LinearLayout bleColumn = new LinearLayout(context);
            // A width of 0 with weight 1 makes the four columns share equally the width left after
            // the dividers.
            LayoutParams bleColumnLayout = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            bleColumnLayout.weight = 1;
            bleColumn.setGravity(Gravity.CENTER);
            bleColumn.setClickable(true);
            bleColumn.setOrientation(LinearLayout.VERTICAL);
            bleColumn.setBackground(bleBackground);

            TextView bleText = new TextView(context);
            LayoutParams bleTextLayout =new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bleText.setTextColor(Color.WHITE);
            bleText.setId(10004);
            bleText.setText("连接");
            bleText.setGravity(Gravity.CENTER);

            ImageView bleIcon = new ImageView(context);
            final LayoutParams bleIconLayout =new LayoutParams(dip2px(context, 60) , dip2px(context, 40));
            // The BLE column shows the help icon.
            bleIcon.setBackground(inputStream2Drawable(help_png));

            // Without BLE the column is disabled, so its click handler never fires, and it reads
            // "GCM not supported". With BLE, the red "recommended" badge goes at the top, and
            // gravity changes to CENTER_HORIZONTAL so the badge stays at the top instead of being
            // centred with the icon.
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                bleColumn.setEnabled(false);
                bleColumn.setGravity(Gravity.CENTER);
                bleText.setText("不支持GCM");
            }else{
                GradientDrawable badgeDrawable = new GradientDrawable();
                badgeDrawable.setShape(GradientDrawable.RECTANGLE);//形状
                badgeDrawable.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                badgeDrawable.setCornerRadius(20);//弧度
                TextView textRecommen = new TextView(context);
                LayoutParams layoutParamRecommen = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamRecommen.gravity = Gravity.RIGHT | Gravity.TOP;
                layoutParamRecommen.rightMargin = dip2px(context, 8);
                layoutParamRecommen.topMargin =  dip2px(context, 8);
                // The negative bottom margin pulls the icon up toward the badge.
                layoutParamRecommen.bottomMargin =  dip2px(context, -5);
                textRecommen.setTextColor(Color.WHITE);
                textRecommen.setText("推荐");
                textRecommen.setTextSize(10);
                textRecommen.setPadding(15,3,15,3);
                textRecommen.setBackground(badgeDrawable);
                bleColumn.setGravity(Gravity.CENTER_HORIZONTAL);
                bleColumn.addView(textRecommen,layoutParamRecommen);
            }
            bleColumn.addView(bleIcon,bleIconLayout);
            bleColumn.addView(bleText,bleTextLayout);


            LinearLayout hidColumn = new LinearLayout(context);
            final LayoutParams hidColumnLayout = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            hidColumnLayout.weight = 1;
            // This is the exact negation of the badge test below, so the column is centred unless
            // it will hold a badge.
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)|| !FloatWindowConfig.getRecommendHID()||!MyWindowManager.isHIDSupport){
                hidColumn.setGravity(Gravity.CENTER);
            }else{
                hidColumn.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            hidColumn.setClickable(true);
            hidColumn.setOrientation(LinearLayout.VERTICAL);
            hidColumn.setBackground(hidBackground);

            TextView hidText = new TextView(context);
            LayoutParams hidTextLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hidText.setTextColor(Color.WHITE);
            hidText.setId(10001);
            hidText.setText("连接");
            hidText.setGravity(Gravity.CENTER);


            ImageView hidIcon = new ImageView(context);
            LayoutParams hidIconLayout = new LayoutParams(dip2px(context, 60), dip2px(context, 40));
            hidIcon.setBackground(inputStream2Drawable(h_png));

            // HID is recommended only when BLE is missing, the config asks for it and HID is
            // supported. With BLE present, only the BLE column gets a badge. Without BLE and with
            // HID supported but not recommended, no column gets one.
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&& FloatWindowConfig.getRecommendHID()&&MyWindowManager.isHIDSupport){
                GradientDrawable badgeDrawable = new GradientDrawable();
                badgeDrawable.setShape(GradientDrawable.RECTANGLE);//形状
                badgeDrawable.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                badgeDrawable.setCornerRadius(20);//弧度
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
                textRecommen.setBackground(badgeDrawable);
                hidColumn.addView(textRecommen,layoutParamRecommen);
            }
            hidColumn.addView(hidIcon,hidIconLayout);
            hidColumn.addView(hidText,hidTextLayout);


            LinearLayout sppColumn = new LinearLayout(context);
            final LayoutParams sppColumnLayout = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            sppColumnLayout.weight = 1;
            // This is the negation of the SPP badge test below, so the content is centred unless
            // the badge is added.
            if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)|| MyWindowManager.isHIDSupport){
                sppColumn.setGravity(Gravity.CENTER);
            }else{
                sppColumn.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            sppColumn.setClickable(true);
            sppColumn.setOrientation(LinearLayout.VERTICAL);
            sppColumn.setBackground(sppBackground);

            TextView sppText = new TextView(context);
            LayoutParams sppTextLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            sppText.setTextColor(Color.WHITE);
            sppText.setId(10002);
            sppText.setText("连接");
            sppText.setGravity(Gravity.CENTER);

            ImageView sppIcon = new ImageView(context);
            LayoutParams sppIconLayout = new LayoutParams(dip2px(context, 60) , dip2px(context, 40));
            sppIcon.setBackground(inputStream2Drawable(s_png));
            // SPP becomes the recommended mode only when neither BLE nor HID is available.
            if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)&& !MyWindowManager.isHIDSupport){
                GradientDrawable badgeDrawable = new GradientDrawable();
                badgeDrawable.setShape(GradientDrawable.RECTANGLE);//形状
                badgeDrawable.setColor(Color.parseColor("#C0FF0000"));//内部填充的颜色
                badgeDrawable.setCornerRadius(20);//弧度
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
                textRecommen.setBackground(badgeDrawable);
                sppColumn.addView(textRecommen,layoutParamRecommen);
            }
            sppColumn.addView(sppIcon,sppIconLayout);
            sppColumn.addView(sppText,sppTextLayout);


            LinearLayout hideColumn = new LinearLayout(context);
            final LayoutParams hideColumnLayout = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            hideColumnLayout.weight = 1;
            hideColumn.setGravity(Gravity.CENTER);
            hideColumn.setClickable(true);
            hideColumn.setOrientation(LinearLayout.VERTICAL);
            hideColumn.setBackground(hideBackground);

            TextView hideText = new TextView(context);
            final LayoutParams hideTextLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            hideText.setTextColor(Color.WHITE);
            hideText.setText("隐藏");
            hideText.setGravity(Gravity.CENTER);


            ImageView hideIcon = new ImageView(context);
            final LayoutParams hideIconLayout = new LayoutParams(dip2px(context, 60), dip2px(context, 40));
            // The hide column reuses the right-hand drawable, so its top-right corner lines up
            // with the panel's rounded corner.
            hideIcon.setBackground(inputStream2Drawable(close_png));

            hideColumn.addView(hideIcon,hideIconLayout);
            hideColumn.addView(hideText,hideTextLayout);

            RelativeLayout statusRow = new RelativeLayout(context);
            final int KSettingButtonWH=dip2px(context, 16);
            final int KSplitH=dip2px(context, 10);
            LayoutParams statusRowLayout = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 50));
            ImageButton settingButton = new ImageButton(context);
            // This is a small square button pinned to the right edge of the status row and centred
            // vertically.
            RelativeLayout.LayoutParams settingButtonLayout = new RelativeLayout.LayoutParams(KSettingButtonWH, KSettingButtonWH);
            settingButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            settingButtonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            settingButtonLayout.rightMargin = KSplitH;
            settingButton.setBackground(inputStream2Drawable(setting_png));

            // The floating panel is removed before the system Bluetooth settings open.
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity from a context that is not an
            // Activity requires it.
            settingButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyWindowManager.removeBigWindow(context);
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            statusRow.addView(settingButton,settingButtonLayout);

            TextView statusText = new TextView(context);
            statusText.setId(10003);
            statusText.setText("请在上方选择手柄连接模式");
            statusText.setTextColor(Color.WHITE);
            statusText.setGravity(Gravity.CENTER);
            // The status text fills the whole row and is centred, so the message sits in the
            // middle of the panel rather than beside the button.
            RelativeLayout.LayoutParams statusTextLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            statusTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
            statusRow.addView(statusText,statusTextLayout);

            View columnDivider1 = new View(context);
            // One params object is shared by all three vertical dividers; this works because it is
            // never changed after creation.
            LayoutParams columnDividerLayout =new LayoutParams(dip2px(context, 1), LayoutParams.MATCH_PARENT);
            columnDivider1.setBackgroundColor(Color.parseColor("#38D9DED9"));
            columnDivider1.setLayoutParams(columnDividerLayout);
            View columnDivider2 = new View(context);
            columnDivider2.setBackgroundColor(Color.parseColor("#38D9DED9"));
            columnDivider2.setLayoutParams(columnDividerLayout);
            View columnDivider3 = new View(context);
            columnDivider3.setBackgroundColor(Color.parseColor("#38D9DED9"));
            columnDivider3.setLayoutParams(columnDividerLayout);
            View rowDivider = new View(context);
            LayoutParams rowDividerLayout =new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(context, 1));
            rowDivider.setBackgroundColor(Color.parseColor("#38D9DED9"));
            rowDivider.setLayoutParams(rowDividerLayout);
            // The GCM column toggles on the shared BLE flag. Unlike the HID and SPP columns, it
            // does not first check that Bluetooth is on.
            bleColumn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyWindowManager.isBLEConnnected) {
                        BluetoothInstance.getInstance().disConnectBLE(context);
                    }else{
                        BluetoothInstance.getInstance().autoConnectToBLE(context);
                    }
                }
            });
            hidColumn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When Bluetooth is off, a tap only starts Bluetooth setup; the user has to
                    // tap again once it is on to connect.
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
            sppColumn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(BluetoothInstance.getInstance().isOn()){
                        // This toggles on the shared SPP flag, so the label set by
                        // updateButtonTexts and the action taken both depend on MyWindowManager's
                        // state.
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
            // Hiding removes the big panel and brings back the small icon only if the config
            // allows it; otherwise no window is left on screen.
            hideColumn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyWindowManager.removeBigWindow(context);
                    if(FloatWindowConfig.displayConnectIcon){
                        MyWindowManager.createSmallWindow(context);
                    }
                }
            });
            // The columns and dividers alternate. At density 2.0 the 720px row loses 3 x 2px to
            // dividers, leaving 714px, so each column gets 178.5px.
            buttonRow.addView(bleColumn,bleColumnLayout);
            buttonRow.addView(columnDivider1);
            buttonRow.addView(hidColumn,hidColumnLayout);
            buttonRow.addView(columnDivider2);
            buttonRow.addView(sppColumn,sppColumnLayout);
            buttonRow.addView(columnDivider3);
            buttonRow.addView(hideColumn,hideColumnLayout);

            // The rows stack top to bottom: buttons, a 1px line, then status.
            this.addView(buttonRow,buttonRowLayout);
            this.addView(rowDivider);
            this.addView(statusRow,statusRowLayout);
            // The HID list query uses the application context and reports back later through the
            // listener. Every device whose name passes the Gamesir check sets the HID flag and the
            // shared device name, so the last match wins. The labels are then refreshed once more
            // after the input device list is updated, which also covers an empty list.
            new HidConncetUtil(context.getApplicationContext()).getHidConncetList(new HidConncetUtil.GetHidConncetListListener() {
                @Override
                public void getSuccess(ArrayList<BluetoothDevice> hidConncetGamepadList) {
                    for (BluetoothDevice device : hidConncetGamepadList) {
                        if (GamesirUtil.checkHidDeviceName(device.getName())) {
                            MyWindowManager.isHIDConnnected = true;
                            MyWindowManager.conn_dev_name = device.getName();
                            updateButtonTexts(statusText,hidText,sppText,bleText);
                        }
                    }
                    InputDeviceUtil.updateInputDeviceList(context);
                    updateButtonTexts(statusText,hidText,sppText,bleText);
                }
            });
        }catch(Exception e) {
            // A failure anywhere in the build leaves a partly filled panel, but the code after
            // this catch still runs.
            e.printStackTrace();
            LogUtil.e(GamesirUtil.LOGTAG,e.toString());
        }
        // These statics keep the size of the most recently built panel, in pixels, also when the
        // setup above threw before setting the layout params.
        viewWidth = panelLayout.width;
        viewHeight = panelLayout.height;
        // Each stream gets its own try, so one that is null or fails to close does not stop the
        // others from closing.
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
        // Bluetooth setup starts on every construction, including when the build above failed.
        BluetoothInstance.getInstance().initBluetooth();
    }

    /**
     * Labels follow the shared MyWindowManager flags, showing "disconnect" when connected and
     * "connect" otherwise. Each status check overwrites the one before it, so USB outranks GCM,
     * GCM outranks SPP and SPP outranks HID. For example, with HID and USB both set, the status
     * reads the device name plus "connected". When no flag is set, the status text is not touched
     * and keeps its prompt.
     */
    private void updateButtonTexts(TextView statusText,TextView textHID,TextView textSPP,TextView textBLE) {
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
            // The BLE feature is checked again so a refresh keeps the "GCM not supported" label
            // set at construction instead of replacing it with "connect".
            if(!this.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
                textBLE.setText("不支持GCM");
            }else{
                textBLE.setText("连接");
            }
        }
        if(MyWindowManager.isHIDConnnected) {
            // A single shared device name is used for every mode, so the status shows whichever
            // device last set it.
            statusText.setText(MyWindowManager.conn_dev_name+" HID模式已连接");
        }
        if(MyWindowManager.isSPPConnnected) {
            statusText.setText(MyWindowManager.conn_dev_name+" SPP模式已连接");
        }
        if(MyWindowManager.isBLEConnnected) {
            statusText.setText(MyWindowManager.conn_dev_name+" GCM模式已连接");
        }
        if(MyWindowManager.isUSBConnnected) {
            statusText.setText(MyWindowManager.conn_dev_name+" 已连接");
        }
    }

}
