/*
 * Shows and edits the signed-in user's profile: photo, nickname, sex, height, weight and birthday.
 * On creation it requests the profile as request 100, and onSucceed fills the views from the
 * reply. Each row tap opens a dialog, a picker or another activity. Each choice updates its view
 * at once and sends that one field to the server as request 400. A new photo comes from the camera
 * or the gallery and goes through the system crop activity, which writes to a file whose Uri is
 * kept in mCutUri. That file is then read back, shown and uploaded as Base64 under request 300,
 * and request codes passed through onActivityResult link these steps.
 */
package com.lannozo.bee.speed.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aigestudio.wheelpicker.widgets.DatePick;
import com.aigestudio.wheelpicker.widgets.ProfessionPick;
import com.lannozo.bee.speed.MyApp;
import com.lannozo.bee.speed.R;
import com.lannozo.bee.speed.bean.UserInfoBean;
import com.lannozo.bee.speed.manager.ApiHelper;
import com.lannozo.bee.speed.manager.ConstantManager;
import com.lannozo.bee.speed.manager.StringHelper;
import com.lannozo.bee.speed.manager.UserManager;
import com.lannozo.bee.speed.util.Base64BitmapUtil;
import com.lannozo.bee.speed.util.MyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.MenuSheetView;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row and as the response listener for every network request,
 * telling requests apart by their what code.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener, OnResponseListener<JSONObject> {

    private ImageView mIvPhoto;
    private String takePicDir = null;
    /**
     * Target file of the crop in progress. CutForPhoto or CutForCamera sets it just before the
     * crop starts, and the request 111 handler reads it when the crop returns; it stays null until
     * a crop has been prepared.
     */
    private Uri mCutUri;

    private BottomSheetLayout bottomSheetLayout;
    private static final String TAG = "MyInfoActivity";
    private TextView mTvNickname;
    private TextView mTvSex;
    private TextView mTvHeight;
    private TextView mTvWeight;
    private TextView mTvBirthday;
    /**
     * Picker entries built by setListData, such as "170 cm"; the picker handlers take the number
     * back out of the chosen entry.
     */
    private ArrayList<String> heightList;
    private ArrayList<String> weightList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);

        // initView must run first because it binds the views that the reply to initData's request
        // later fills, and it sets takePicDir.
        initView();
        initData();

    }

    private void initView() {
        bottomSheetLayout = findViewById(R.id.bottom_sheet);
        mIvPhoto = findViewById(R.id.iv_photo);
        mTvNickname = findViewById(R.id.tv_nickname);
        mTvSex = findViewById(R.id.tv_sex);
        mTvHeight = findViewById(R.id.tv_height);
        mTvWeight = findViewById(R.id.tv_weight);
        mTvBirthday = findViewById(R.id.tv_birthday);
        // The camera writes output.png here: the external cache, which file_paths.xml shares.
        takePicDir = getExternalCacheDir().getPath();

        // Asks for camera and storage access on entry so it is likely granted by the time the
        // photo row is tapped; the returned flag is ignored here.
        checkPermission();
    }

    private void initData() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.fl_photo).setOnClickListener(this);
        findViewById(R.id.fl_nick_name).setOnClickListener(this);
        findViewById(R.id.fl_sex).setOnClickListener(this);
        findViewById(R.id.fl_height).setOnClickListener(this);
        findViewById(R.id.fl_weight).setOnClickListener(this);
        findViewById(R.id.fl_birthday).setOnClickListener(this);

        // The reply arrives later, asynchronously, in onSucceed with what 100.
        getMyInfoData();

        setListData();

    }

    //设置集合数据
    private void setListData() {

        heightList =  new ArrayList<>();
        weightList = new ArrayList<>();
        // Builds 111 heights, from 120 cm to 230 cm inclusive, and 180 weights, from 20 kg to 199
        // kg.
        for(int i =120;i<231;i++){
            heightList.add(i+" cm");
        }
        for(int i =20;i<200;i++){
            weightList.add(i+" kg");
        }
    }

    @Override
    public void onClick(View v) {
        // This check runs before the switch, so for this one fixed user id every tap but the back
        // button only shows the guest toast and edits nothing.
        if (StringHelper.getUserId().equals("9278cc399ab147d0ad3ef164ca156bf0") && v.getId() != R.id.iv_back) {
            Toast.makeText(this, getString(R.string.personal_info_guest_not_modify), Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.fl_sex:
                    showSexDialog();
                    break;
                case R.id.fl_nick_name:
                    Intent nicknameIntent = new Intent(this, ModifyNicknameActivity.class);
                    // The result comes back to onActivityResult under request 1000, with the new
                    // name in the extra "name".
                    startActivityForResult(nicknameIntent, 1000);
                    break;
                case R.id.fl_photo:  //点击选择用户头像
                    // checkPermission returns false while it is still asking, so after granting,
                    // the user taps the row again to get the photo menu.
                    if (checkPermission()) {
                        chooseImgForUserHead();
                    }

                    break;
                case R.id.fl_birthday:  //修改出生年月
                    // Offers years 1900 to 2050, and the wheel starts at 2000-01-01 whatever the
                    // saved birthday is.
                    new DatePick.Builder(this, new DatePick.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                            mTvBirthday.setText(dateDesc);
                            // The picker's date text is both shown and sent as the birthday value
                            // without any change.
                            modifyPersonData("birthday", dateDesc);
                        }
                    }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                            .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .colorCancel(Color.parseColor("#999999")) //color of cancel button
                            .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                            .minYear(1900) //min year in loop
                            .maxYear(2050) // max year in loop
                            .dateChose("2000-01-01") // date chose when init popwindow
                            .build()
                            .showPopWin(this);
                    break;
                case R.id.fl_weight: //修改体重
                    new ProfessionPick.Builder(this, new ProfessionPick.OnProCityPickedListener() {
                        @Override
                        public void onProCityPickCompleted(String result) {
                            mTvWeight.setText(result);
                            // Keeps the first three characters, trimmed. For "150 kg" this gives
                            // "150"; for "60 kg" it gives "60". Every entry has at least five
                            // characters, so substring cannot throw.
                            String targetWeight = result.substring(0,3).trim();
                            modifyPersonData("weight", targetWeight);
                        }
                    }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                            .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .colorCancel(Color.parseColor("#999999")) //color of cancel button
                            .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                            .setProvinceList(weightList)
                            .dateChose("60 kg") // date chose when init popwindow
                            .build()
                            .showPopWin(this);
                    break;
                case R.id.fl_height:
                    new ProfessionPick.Builder(this, new ProfessionPick.OnProCityPickedListener() {
                        @Override
                        public void onProCityPickCompleted(String result) {
                            mTvHeight.setText(result);
                            // Works the same as weight: "175 cm" becomes "175", and every height
                            // entry starts with three digits.
                            String targetHeight = result.substring(0,3).trim();
                            modifyPersonData("height", targetHeight);
                        }
                    }).textConfirm(getResources().getString(R.string.confirm)) //text of confirm button
                            .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                            .btnTextSize(16) // button text size
                            .viewTextSize(25) // pick view text size
                            .colorCancel(Color.parseColor("#999999")) //color of cancel button
                            .colorConfirm(Color.parseColor("#009900"))//color of confirm button
                            .setProvinceList(heightList)
                            .dateChose("120cm") // date chose when init popwindow
                            .build()
                            .showPopWin(this);
                    break;
            }
        }
    }

    //修改性别
    private void showSexDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.select_sex)
                .items(R.array.select_sex)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Item 0 is taken as male; every other index shows female and is sent as
                        // "F".
                        if (which == 0) {
                            mTvSex.setText(getString(R.string.personal_info_sex_man));
                        } else {
                            mTvSex.setText(getResources().getString(R.string.personal_info_sex_woman));
                        }
                        modifyPersonData("sex", which == 0 ? "M" : "F");
                        return true;
                    }
                })
                .positiveText(R.string.select)
                .show();
    }


    /**
     * 获取个人信息
     */
    private void getMyInfoData() {
        // Without a user id no request is made, and the views keep their layout defaults.
        if (UserManager.userId != null) {
            ApiHelper.getUserInfo(100, UserManager.userId, this);
        }
    }

    private boolean checkPermission() {
        String[] permissions = new String[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE};
        // True only when all three permissions are already held. Otherwise a runtime request
        // starts and the method returns false at once, before the user answers.
        if (AndPermission.hasPermissions(this, permissions)) {
            return true;
        } else {
            AndPermission.with(this).runtime()
                    .permission(Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Toast.makeText(MyInfoActivity.this, getString(R.string.string_no_permission), Toast.LENGTH_SHORT).show();
                            // The settings dialog appears only for permissions the user has
                            // blocked from being asked again, since the system will no longer show
                            // a prompt for those.
                            if (AndPermission.hasAlwaysDeniedPermission(MyInfoActivity.this, permissions)) {
                                showSettingDialog(permissions);
                            }
                        }
                    })
                    .start();
        }
        return false;
    }


    /**
     * Display settings dialog.
     */
    public void showSettingDialog(List<String> permissions) {
        List<String> permissionNames = Permission.transformText(this, permissions);
        // The names are a List, so the message ends with its bracketed text form, placed on a line
        // below the prompt text.
        String message = getResources().getString(R.string.string_get_permission) + "\n" + permissionNames;

        showMsg(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system settings screen; its result comes back to
                // onActivityResult under request code 1001.
                AndPermission.with(MyInfoActivity.this)
                        .runtime()
                        .setting()
                        .start(1001);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
    }

    private void showMsg(String message, DialogInterface.OnClickListener onClickListener,
                         DialogInterface.OnClickListener onClickListener1) {
        // The dialog is not cancelable, so it closes only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.prompt))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), onClickListener);
        // When the second listener is null, a Cancel button that just dismisses is still added.
        if (onClickListener1 != null) {
            builder.setNegativeButton(getResources().getString(R.string.cancel), onClickListener1);
        } else {
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 选择头像
     */
    private void chooseImgForUserHead() {
        MenuSheetView menuSheetView =
                new MenuSheetView(this, MenuSheetView.MenuType.LIST, R.string.mine_select_photo, new MenuSheetView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The sheet is closed before the chosen action starts its activity.
                        if (bottomSheetLayout.isSheetShowing()) {
                            bottomSheetLayout.dismissSheet();
                        }
                        switch (item.getItemId()) {

                            case R.id.take_Album:  //从相册选择
                                getImage();
                                break;
                            case R.id.take_camera: //拍照
                                cameraPic();
                                break;
                        }
                        return true;
                    }
                });
        menuSheetView.inflateMenu(R.menu.menu_take_pictures);
        bottomSheetLayout.showWithSheetView(menuSheetView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "-----result-=" + requestCode + "--resu=" + resultCode);
        // Any cancelled or failed result is dropped here, including a cancelled crop, so the old
        // photo and values stay.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case 1000://修改昵称
                String nickName = data.getStringExtra("name");
                // An empty name leaves both the view and the server value unchanged.
                if (!StringHelper.isEmpty(nickName)) {
                    mTvNickname.setText(nickName);
                    modifyPersonData("nickName", nickName);
                }
                break;
            case 1001:    //再此启动拍照裁剪
                // cameraPic had the camera write its photo to output.png in takePicDir. This
                // builds the crop intent for that file, and the crop result goes to request 111.
                Intent beforePicCutIntent = CutForCamera(takePicDir, "output.png"); //拍照要裁剪的图
                if (beforePicCutIntent == null) {
                    Toast.makeText(this, getString(R.string.settings_fail), Toast.LENGTH_SHORT).show();
                } else {
                    startActivityForResult(beforePicCutIntent, 111);
                }
                break;
            case 111:   //裁剪后的图片
                try {
                    // mCutUri points at the file the crop activity was told to write, so this
                    // reads the cropped image rather than the original photo.
                    if (mCutUri != null) {
                        InputStream in = MyApp.getContext().getContentResolver().openInputStream(mCutUri);
                        Bitmap bit = BitmapFactory.decodeStream(in);
                        in.close();
                        RequestOptions requestOptions = RequestOptions
                                .bitmapTransform(new CircleCrop())
                                .error(R.mipmap.icon_error_img);
                        Glide
                                .with(this)
                                .load(bit)
                                .apply(requestOptions)
                                .into(mIvPhoto);
                        // Uploads the cropped bitmap as Base64 under request 300. If the file
                        // cannot be opened, the IOException below is logged and nothing
                        // is uploaded or shown.
                        ApiHelper.updateUserPhoto(300, UserManager.userId, Base64BitmapUtil.bitmapToBase64(bit), this);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case 222:
                if (data != null) {
                    // The gallery's chosen image Uri is carried in data and is passed on to the
                    // crop.
                    handlerImageOnKitKat(data);
                }
                break;
        }
    }

    /**
     * 修改用户个人信息
     */
    private void modifyPersonData(String type, String value) {
        // Each profile field change goes out as request 400 with the field name and its new value,
        // for example "sex" and "M". For 400, onSucceed does nothing beyond the loading dialog
        // closing in onFinish.
        ApiHelper.updateUserInfo(400, StringHelper.getUserId(), type, value, this);
    }

    /**
     * 选择相册
     */
    private void getImage() {
        //选择手机图库获取照片
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from the user's photos on shared storage. The result comes back as request 222 and
        // goes on to the crop.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 222);
    }

    private void handlerImageOnKitKat(Intent data) {
        // A null intent comes back only when the crop file could not be created.
        Intent albumCropIntent = CutForPhoto(data.getData());//相册要裁剪的图
        if (albumCropIntent == null) {
            Toast.makeText(this, getString(R.string.settings_fail), Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(albumCropIntent, 111);
        }
    }

    /**
     * 针对相册中要裁剪的图
     */
    private Intent CutForPhoto(Uri uri) {
        try {
            //直接裁剪
            Intent intent = new Intent("com.android.camera.action.CROP");
            //设置裁剪之后的图片路径文件
            File cropFile;
            // From Android 10 the crop output goes to the shared Pictures folder, and before that
            // to the app's external cache. CutForCamera uses the same name cutcamera.png, so each
            // crop replaces the last one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cutcamera.png");
            } else {
                cropFile = new File(MyApp.getContext().getExternalCacheDir(), "cutcamera.png");
            }
            // Each crop starts from a fresh, empty file at the target path.
            if (cropFile.exists()) { //如果该文件已经存在，则先删除掉
                cropFile.delete();
            }
            cropFile.createNewFile();  //重新创建该文件
            Log.d(TAG, "CutForPhoto: " + cropFile);
            // A plain file Uri is used for the crop output on every version, unlike the camera
            // input in CutForCamera.
            mCutUri = Uri.fromFile(cropFile);
            Log.d(TAG, "mCameraUri: " + mCutUri);
            //裁剪图片的宽高
            intent.putExtra("crop", true);
            // Asks for a 1:1 crop at 200 by 200 pixels; the camera path asks for 150 by 150
            // instead.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            //裁剪之后的数据不通过Intent返回，而是写入输出文件
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (uri != null) {
                intent.setDataAndType(uri, "image/*");
            }
            if (mCutUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
            }
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过相机拍摄图片
     */
    private void cameraPic() {
        // CutForCamera rebuilds this path from takePicDir and "output.png", so both places must
        // change together.
        // 创建文件
        File cameraFiles = new File(takePicDir, "output.png");
        try {
            if (cameraFiles.exists()) { //如果该文件已经存在，则先删除掉
                cameraFiles.delete();
            }
            // If creating the file fails, the error is only printed and the camera is still
            // launched with this path.
            cameraFiles.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //声明Uri变量，即存放相机的图片路径
        Uri uri;
        //将拍摄的照片保存到指定的文件cameraFiles中
        //判断版本,7.0以上使用FileProvider，7.0以下使用Uri.fromFile
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file Uri cannot be handed to another app. The path therefore goes
            // out as a content Uri through this app's FileProvider, whose authority is the package
            // name plus CUSTOM_PROVIDER.
            uri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ConstantManager.CUSTOM_PROVIDER, cameraFiles);
        } else {
            uri = Uri.fromFile(cameraFiles);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  //判断后声明的uri
        // The result arrives as request 1001, and that handler starts the crop.
        startActivityForResult(intent, 1001);
    }

    /**
     * 针对拍摄的图片要裁剪的图
     */
    private Intent CutForCamera(String dir, String fileName) {
        try {
            //设置裁剪之后的图片路径文件
            File cropFile;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "cutcamera.png");
            } else {
                cropFile = new File(MyApp.getContext().getExternalCacheDir(), "cutcamera.png");
            }
            if (cropFile.exists()) { //如果该文件已经存在，则先删除掉
                cropFile.delete();
            }
            cropFile.createNewFile();  //重新创建该文件

            Intent intent = new Intent("com.android.camera.action.CROP");
            // Points at the same output.png that cameraPic handed to the camera.
            File cameraFile = new File(dir, fileName);
            Uri mCameraUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The crop app needs read access to the content Uri it is given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mCameraUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ConstantManager.CUSTOM_PROVIDER, cameraFile);
            } else {
                mCameraUri = Uri.fromFile(cameraFile);
            }
            Uri targetFileUri = Uri.fromFile(cropFile);
            // Shared with the request 111 handler, which reads the finished crop from this file.
            mCutUri = targetFileUri;
            //裁剪图片的宽高
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // Asks for a square 150 by 150 output for camera photos.
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            //裁剪之后的数据不通过Intent返回，而是写入输出文件
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (mCameraUri != null) {
                intent.setDataAndType(mCameraUri, "image/*");
            }
            if (targetFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, targetFileUri);  //裁剪后的图片存放路径
            }

            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            return intent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onStart(int what) {
        // The first profile load runs without the loading dialog, while photo uploads and field
        // updates show it.
        if (what != 100){
            showLoadingDialog();
        }

    }

    @Override
    public void onSucceed(int what, Response<JSONObject> response) {
        // These guards stop view and Glide updates once the activity is finishing or destroyed,
        // since replies can arrive after the screen is gone.
        if (response == null) return;
        if (isFinishing()) return;
        if (isDestroyed()) return;
        JSONObject jobj = response.get();
        MyLog.e(TAG, jobj.toString());
        // A reply without a code field is dropped without any message.
        if (!jobj.has("code")) return;
        try {
            int code = jobj.getInt("code");
            if (code == 200) {
                if (what == 100) {
                    Gson gson = new Gson();
                    // Reads the profile object from the data string, and Gson maps it onto
                    // UserInfoBean by field name.
                    UserInfoBean userInfo = gson.fromJson(jobj.getString("data"), UserInfoBean.class);
                    if (userInfo == null) return;
                    RequestOptions requestOptions = RequestOptions
                            .bitmapTransform(new CircleCrop())
                            .error(R.mipmap.icon_error_img);
                    Glide
                            .with(this)
                            .load(StringHelper.isEmpty(userInfo.getImage()) ? R.mipmap.icon_take_photo : userInfo.getImage())
                            .apply(requestOptions)
                            .into(mIvPhoto);
                    mTvNickname.setText(userInfo.getNickname());
                    // Only "M" shows as male; any other value, null included, shows as female.
                    mTvSex.setText("M".equals(userInfo.getSex()) ? R.string.personal_info_sex_man : R.string.personal_info_sex_woman);
                    String tempHeight = userInfo.getHeight();
                    if (!StringHelper.isEmpty(tempHeight)) {
                        if (tempHeight.contains("cm")) {
                            // Drops the last two characters, so "170cm" becomes "170". A value
                            // without "cm" is shown as it is.
                            tempHeight = tempHeight.trim().substring(0, tempHeight.length()-2);
                        }
                        mTvHeight.setText(tempHeight);
                    }
                    if (!StringHelper.isEmpty(userInfo.getWeight())) {
                        String tempWeight = userInfo.getWeight();
                        if (tempWeight.contains("kg")) {
                            tempWeight = tempWeight.trim().substring(0, tempWeight.length()-2);
                        }
                        mTvWeight.setText(tempWeight);
                    }
                    if (!StringHelper.isEmpty(userInfo.getBirthday())) {
                        mTvBirthday.setText(userInfo.getBirthday());
                    }
                } else if (what == 300) {
                    Toast.makeText(this, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
                }

            } else {
                // Codes other than 200 are only logged, and no message reaches the user.
                MyLog.e("code！=200，失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int what, Response<JSONObject> response) {

    }

    @Override
    public void onFinish(int what) {
        // Runs for every request, including request 100, which never opened a loading dialog.
        closeLoadingDialog();
    }
}
