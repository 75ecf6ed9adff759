/*
 * Runs the profile tab: menu rows that open user activities, a login/logout toggle, and an avatar
 * that can be replaced and uploaded. Login state is read from the "user" SharedPreferences each
 * time the fragment resumes and on every click; auto equal to 1 is the logged-in case, and rId
 * from 1 to 5 unlocks answer history and news contribution. Logged-out taps open LoginActivity
 * with a "dl" extra naming the row that was tapped. Changing the avatar chains three activity
 * results: gallery (1) or camera (2), then crop (3), then setPicToView saves the cropped bitmap to
 * a file and uploads that same file. At startup one "about us" entry is also fetched to obtain the
 * wId passed to AboutUsActivity.
 */
package com.jalvavan.framents;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.activity.AboutUsActivity;
import com.jalvavan.activity.ChangePasswordActivity;
import com.jalvavan.activity.ContributionBoxActivity;
import com.jalvavan.activity.HistoryAnswerActivity;
import com.jalvavan.activity.InformActivity;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.ShouCangActivity;
import com.jalvavan.activity.YiJianListActivity;
import com.jalvavan.bean.WebsiteInfo;
import com.jalvavan.http.GsonUtils;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Me extends Fragment implements View.OnClickListener {


    private View contView;
    private RelativeLayout relHistory, relChangePass, relXinwen, relYijian, relAboutus, relTcLogin;
    private LinearLayout llShouCang, llTongZhi;
    private Context context;
    private LayoutInflater inflater;
    private ImageView img_personage;
    private ImageOptions imageOptions;
    private TextView tv_personage;
    private String uId, photo;
    /**
     * Role value read from preferences; only 1 through 5 pass the permission checks in onClick.
     */
    private int rId;
    private Boolean flag;
    private String uName;
    Intent intent;
    /**
     * 1 means logged in, 0 is what logout writes; other values enable neither the logged-in nor
     * the logged-out branch of logout.
     */
    int auto;
    /**
     * Accumulates each "about us" response without clearing; only its first element supplies wId.
     */
    private List<WebsiteInfo> tz = new ArrayList<WebsiteInfo>();
    /**
     * Stays null until TzListDataMessage succeeds, so an early tap on About Us passes null.
     */
    String wId;
    int TzPage = 1;
    /**
     * Created once in initview and shown only while an avatar upload runs.
     */
    private LoadingProgressDialog pd = null;

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater = inflaters;
        context = getActivity();
        contView = inflater.inflate(R.layout.me, container, false);
        initview();
        return contView;
    }

    private void initview() {
        // The dialog and its upload message are set up here once, so every later upload reuses
        // this instance.
        pd = LoadingProgressDialog.createDialog(context);
        pd.setMessage("正在上传中,请耐心等待...");
        relHistory = (RelativeLayout) contView.findViewById(R.id.relHistory);
        relChangePass = (RelativeLayout) contView.findViewById(R.id.relChangePass);
        relXinwen = (RelativeLayout) contView.findViewById(R.id.relXinwen);
        relYijian = (RelativeLayout) contView.findViewById(R.id.relYijian);
        relAboutus = (RelativeLayout) contView.findViewById(R.id.relAboutus);
        relTcLogin = (RelativeLayout) contView.findViewById(R.id.relTcLogin);
        llShouCang = (LinearLayout) contView.findViewById(R.id.llShouCang);
        llTongZhi = (LinearLayout) contView.findViewById(R.id.llTongZhi);
        img_personage = (ImageView) contView.findViewById(R.id.img_personage);
        tv_personage = (TextView) contView.findViewById(R.id.tv_personage);
        relXinwen.setOnClickListener(this);
        relChangePass.setOnClickListener(this);
        relYijian.setOnClickListener(this);
        relHistory.setOnClickListener(this);
        relTcLogin.setOnClickListener(this);
        relAboutus.setOnClickListener(this);
        llShouCang.setOnClickListener(this);
        llTongZhi.setOnClickListener(this);
        img_personage.setOnClickListener(this);
        // Asynchronous; its result only sets wId, so it can run before imageOptions is built.
        TzListDataMessage(TzPage);
        // Renders the avatar at 60dp square with a corner radius far larger than that size,
        // center-cropped, with the default head image shown both while loading and on failure.
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                .setRadius(DensityUtil.dip2px(360))
                .setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.head_portrait)
                .setFailureDrawableId(R.drawable.head_portrait).build();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a login or logout done in another activity shows up here.
        SharedPreferences xgmm = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // The current field value is the default, so a missing key leaves the in-memory value
        // unchanged instead of resetting it.
        auto = xgmm.getInt("auto", auto);
        rId = xgmm.getInt("rId", rId);
        uId = xgmm.getString("uId", uId);
        photo = xgmm.getString("photo", photo);
        uName = xgmm.getString("uName", uName);
        // Only the logged-in case updates the views; the logged-out look is applied directly by
        // the logout branch in onClick.
        if (auto == 1) {
            // The stored photo is a path relative to the server root, joined to the base URL here.
            x.image().bind(img_personage, "http://203.0.113.10:7001/wnkfq" + photo, imageOptions);
            tv_personage.setVisibility(View.VISIBLE);
            tv_personage.setText(uName);
        }

    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        // Preferences are read again on each click, so the checks below use the latest stored
        // state rather than the values from the last resume.
        SharedPreferences sharedata = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        auto = sharedata.getInt("auto", auto);
        rId = sharedata.getInt("rId", rId);
        switch (v.getId()) {
            case R.id.img_personage:
                if (auto == 1) {
                    ShowPickDialog();
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    // The "dl" value tags which row sent the user to LoginActivity; each row that
                    // needs login passes its own tag.
                    intent.putExtra("dl", "touxiang");
                    startActivity(intent);
                }
                break;
            case R.id.llShouCang:
                if (auto == 1) {
                    intent = new Intent(getActivity(), ShouCangActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("dl", "shoucanglb");
                    startActivity(intent);
                }
                break;
            case R.id.llTongZhi:
                intent = new Intent(getActivity(), InformActivity.class);
                startActivity(intent);
                break;
            case R.id.relHistory:
                if (auto == 1) {
                    // Bounds are exclusive, so only rId 1 to 5 pass; for example 0, the value
                    // logout writes, or 6 both get the no-permission toast.
                    if (rId > 0 && rId < 6) {
                        intent = new Intent(getActivity(), HistoryAnswerActivity.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "尊敬的用户您好，很抱歉，您没有答题相关权限！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("dl", "history");
                    startActivity(intent);
                }
                break;
            case R.id.relChangePass:
                if (auto == 1) {
                    intent = new Intent(getActivity(), ChangePasswordActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("dl", "xgmm");
                    startActivity(intent);
                }
                break;
            case R.id.relXinwen:
                if (auto == 1) {
                    if (rId > 0 && rId < 6) {
                        intent = new Intent(getActivity(), ContributionBoxActivity.class);
                        intent.putExtra("dl", "tgx");
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "尊敬的用户您好，很抱歉，您没有发布新闻权限！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("dl", "tgx");
                    startActivity(intent);
                }
                break;
            case R.id.relYijian:
                if (auto == 1) {
                    intent = new Intent(getActivity(), YiJianListActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("dl", "yijian");
                    startActivity(intent);
                }
                break;
            case R.id.relAboutus:
                intent = new Intent(context, AboutUsActivity.class);
                // Carries whatever wId the startup request produced, possibly null.
                intent.putExtra("wId", wId);
                intent.putExtra("type", "关于我们");
                startActivity(intent);
                break;
            case R.id.relTcLogin:
                if (auto == 1) {
                    // Logout overwrites every stored credential and profile key instead of
                    // removing them, and writes rId 0 so the permission checks fail afterwards.
                    SharedPreferences.Editor edit = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    edit.putInt("auto", 0);
                    edit.putString("user", "");
                    edit.putString("pass", "");
                    edit.putString("uId", "");
                    edit.putString("photo", "");
                    edit.putString("uName", "");
                    edit.putInt("rId", 0);
                    // commit writes synchronously, so the next click or resume already sees auto
                    // as 0.
                    edit.commit();
                    // Resets the avatar and hides the name at once, because onResume only changes
                    // these views when logged in.
                    img_personage.setImageResource(R.drawable.head_portrait);
                    tv_personage.setVisibility(View.GONE);
                    Toast.makeText(context, "退出登录成功！", Toast.LENGTH_SHORT).show();

                } else if (auto == 0) {
                    // A logout tap while auto is neither 0 nor 1 shows nothing.
                    Toast.makeText(context, "您还没有登录哦！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /*
     * 上传图片
	 */
    private void ListDataMessage() {
        // Every success path that parses a response, as well as onError and onCancelled, dismisses
        // the dialog.
        pd.show();
        // This must be the file saveCroppedImage writes,
        // /sdcard/myPersonage/personage_cropped.jpg; the two paths are written separately, so
        // change them together.
        File mFile = new File("/storage/emulated/0/myPersonage/personage_cropped.jpg");
        RequestParams params = new RequestParams("http://203.0.113.10:7001/wnkfq/user/head");
        // Multipart is needed so the image file can be sent alongside the plain "type" and "uId"
        // fields.
        params.setMultipart(true);
        params.addBodyParameter("type", "jpg");
        params.addBodyParameter("file", mFile, "multipart/form-data");
        // uId is the value last loaded from preferences in onResume.
        params.addBodyParameter("uId", uId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Starts as false so that a response that fails to parse counts as a failed
                    // upload.
                    flag = false;
                    try {
                        JSONObject js1 = new JSONObject(result);
                        flag = js1.getBoolean("flag");
                        // The server returns the new relative photo path, which is bound before
                        // the flag is checked, so the view refreshes even when flag is false but a
                        // photo was parsed.
                        photo = js1.getString("photo");
                        x.image().bind(img_personage, "http://203.0.113.10:7001/wnkfq" + photo, imageOptions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only a true flag saves the new path to preferences, where onResume reads it
                    // next time.
                    if (flag) {
                        SharedPreferences.Editor edit = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                        edit.putString("photo", photo);
                        edit.commit();
                        Toast.makeText(context, "上传成功!", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    } else {
                        Toast.makeText(context, "上传失败，请重试！", Toast.LENGTH_SHORT).show();
                        pd.dismiss();
                    }
                } else {
                    // This null-body branch shows the toast but leaves the dialog open.
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                }
            }

            // Network or server failures close the dialog and show the same connection error as a
            // null body.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                pd.dismiss();
                Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
            }

            // Cancellation closes the dialog without any message.
            @Override
            public void onCancelled(CancelledException cex) {
                pd.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /*
     * 关于我们接口
     */
    private void TzListDataMessage(int TzPage) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Requests page TzPage of type-5 website entries with one row per page, so a normal
        // response holds a single entry.
        map.put("type", 5);
        map.put("page", TzPage);
        map.put("rows", 1);
        XUtil.Post("http://203.0.113.10:7001/wnkfq/webs/page", map, new MyCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (result != null) {
                    try {
                        JSONObject jx = new JSONObject(result);
                        // Parses the "rows" array into WebsiteInfo objects and appends them to tz.
                        String message = jx.getString("rows");
                        List<WebsiteInfo> httplist = GsonUtils.getPersons(message, WebsiteInfo[].class);
                        tz.addAll(httplist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < tz.size(); i++) {
                        // Every pass reads index 0, so wId becomes the first entry's id whenever
                        // tz is not empty; since tz keeps entries from earlier responses, that is
                        // the id from the earliest successful call.
                        wId = tz.get(0).getwId();
                    }
                } else {
                    Toast.makeText(context, "网络连接出错", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /*
    上传头像
     */
    private void ShowPickDialog() {
        // Negative button is the gallery and positive is the camera; each starts an activity whose
        // result arrives in onActivityResult under request code 1 or 2.
        new AlertDialog.Builder(getActivity())
                .setTitle("设置头像...")
                .setNegativeButton("相册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_PICK on the external images collection returns the chosen image's
                        // Uri in the result data, used under request code 1.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, 1);
                    }
                })
                .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // With EXTRA_OUTPUT set, the photo goes to a file instead of the result
                        // Intent, so request code 2 rebuilds the path from FILE_NAME instead of
                        // reading data.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定调用相机拍照后照片的储存路径
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                                        FILE_NAME)));
                        startActivityForResult(intent, 2);
                    }
                }).show();
    }

    /**
     * Shared by the camera intent and onActivityResult, which must name the same file in the
     * external storage root.
     */
    private static final String FILE_NAME = "touxiang.jpg";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results are ignored entirely, including the super call.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1: // 如果是直接从相册获取
                    // Gallery result: the picked image's Uri goes straight into cropping.
                    startPhotoZoom(data.getData());
                    break;
                case 2:// 如果是调用相机拍照时
                    // Camera result: reopens the file the camera was told to write and sends it to
                    // cropping.
                    File temp = new File(Environment.getExternalStorageDirectory()
                            + "/" + FILE_NAME);
                    startPhotoZoom(Uri.fromFile(temp));
                    break;
                case 3: // 取得裁剪后的图片
                    // The crop result can arrive without data, in which case nothing is saved or
                    // uploaded.
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Uses the crop action intent; its result comes back under request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置剪裁框aspectX aspectY是宽高的比例
        // 这里我设置的是150*150的，可以根据需求修改
        intent.putExtra("aspectX", 1);
        // An aspect ratio of 1 to 1 with a 150 by 150 output gives a square image that fits the
        // square avatar.
        intent.putExtra("aspectY", 1);
        // outputX与outputY是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // Asks for the cropped bitmap in the result extras under "data", which setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 上传到服务器
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        // Without extras there is no bitmap, so nothing is shown, saved or uploaded.
        if (extras != null) {
            // This local photo is the bitmap and shadows the photo path field.
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            //绘制的图片保存在本地
            saveCroppedImage(photo);
            img_personage.setImageDrawable(drawable);
            // Starts the multipart upload of the saved file and shows the progress dialog.
            ListDataMessage();
        }
    }

    /**
     * 把绘制好的图片保存在本地
     *
     * @param bmp
     */
    private void saveCroppedImage(Bitmap bmp) {
        File file = new File("/sdcard/myPersonage");
        if (!file.exists()) {
            // mkdir creates only the last path segment, so this assumes /sdcard already exists.
            file.mkdir();
        }
        // Used only to derive a name; no file is created at this path.
        File file1 = new File("/sdcard/personage.jpg".trim());
        String fileName = file1.getName();
        // For "personage.jpg" the base name is "personage" and the extension ".jpg", giving
        // "/sdcard/myPersonage/personage_cropped.jpg".
        String mName = fileName.substring(0, fileName.lastIndexOf("."));
        String sName = fileName.substring(fileName.lastIndexOf("."));
        String newFilePath = "/sdcard/myPersonage/" + mName + "_cropped" + sName;
        file = new File(newFilePath);
        try {
            // createNewFile does nothing if the file exists, and opening the stream then truncates
            // it, so each crop replaces the previous one.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 50 keeps the uploaded file small.
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // A write failure is only logged; the upload that follows still sends whatever file is
            // at that path.
            e.printStackTrace();
        }

    }

}
