/*
 * Lets the user take a photo or pick one from the gallery, then either crops it with uCrop or
 * compresses it, and passes the resulting file path to an ICallBack. Camera and gallery requests
 * are started from the host activity with request codes 1 and 2, and the crop with code 3.
 * onActivityResult here acts on those codes when it is called with them. When clipType is
 * non-zero, startUCrop returns the crop's output path at once, and that path is kept in clippath
 * until the PHOTO_CLIP result arrives. When clipType is 0, the image is compressed straight away
 * and handed to the callback.
 */
package com.belrimex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.belrimex.base.ApiConfig;
import com.belrimex.tianzheng.R;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.PrintUtil;
import com.belrimex.util.toast.ToastCompat;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 拍照形式选择弹框
 */
public class CameraDialogFragment extends DialogFragment implements
		View.OnClickListener {
	/** 相机 **/
	private final int CAMERA_REQUEST = 1;
	/** 图库 **/
	private final int PHOTO_REQUEST = 2;
	/**裁剪完成**/
	private final int PHOTO_CLIP = 3;
	private String path;//原图路径
	private int clipType;//1圆形，2矩形
	private String clippath;//裁剪后的路径
	/**
	 * Size limits for compressImg in bytes: 204800 here, and 51200 on the next line, which is
	 * chosen when clipType is 1.
	 */
	private long FILE_LARGEIMAGE_MAXSIZE = 1024 * 200;
	private long SMALLPIC_MAXSIZE = 1024 * 50;
	private Intent intent;
	private ICallBack callBack;
	private Activity activity;
	private String fileName;

	public static CameraDialogFragment getInstance(int clipType,String fileName) {
		CameraDialogFragment instance = new CameraDialogFragment();
		Bundle args = new Bundle();
		args.putInt("clipType",clipType);
		args.putString("fileName",fileName);
		instance.setArguments(args);
		return instance;
	}

	public void setCallback(ICallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			clipType = args.getInt("clipType");
			fileName = args.getString("fileName");
		}
		// The activity is stored at creation because onClick and onActivityResult still need it
		// after the dialog is dismissed.
		activity=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.fragment_photo, container);
		setView(view);
		return view;
	}

	private void setView(View view) {
		view.findViewById(R.id.tv_photo_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_photo_pic).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_photo_camera:
			intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera app writes the full-size photo to a file named fileName under
			// CACHE_IMG_TEMP_PATH, rather than returning it in the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					ApiConfig.CACHE_IMG_TEMP_PATH, fileName)));
			activity.startActivityForResult(intent, CAMERA_REQUEST);
			break;
		case R.id.tv_photo_pic:// 系统相册
			intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, PHOTO_REQUEST);
			break;
		}
		// Both choices close the dialog straight away; the picked or captured image is handled
		// later in onActivityResult.
		dismiss();
	}

	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CAMERA_REQUEST:{
			// Any result other than RESULT_OK, such as the user cancelling, leaves nothing to
			// process.
			if (resultCode == Activity.RESULT_OK)
				if(clipType!=0) {
					File temp = new File(ApiConfig.CACHE_IMG_TEMP_PATH + fileName);
					path=temp.getAbsolutePath();
					if (temp.exists()) {
					   // The crop has only been started at this point. clippath must survive until
					   // PHOTO_CLIP arrives, because that case passes it to the callback.
					   clippath=startUCrop(activity,path,PHOTO_CLIP,clipType);
					}
				}else{
					File temp = new File(ApiConfig.CACHE_IMG_TEMP_PATH + fileName);
					if (temp.exists()) {
						comImg(temp.getAbsolutePath());
					}
				}
			break;
		}
		case PHOTO_REQUEST:
			// The gallery case checks for result data instead of the result code; a cancelled pick
			// gives no data and is ignored.
			if (data != null) {
				if(clipType!=0) {
					path = FileUtils.getPath(activity, data.getData());
					clippath=startUCrop(activity,path,PHOTO_CLIP,clipType);
				}else{
					Uri selectedImage = data.getData();
					String picPathString = ImageUtils.getImageAbsolutePath(activity, selectedImage);
					comImg(picPathString);
				}
			}
			break;
		case PHOTO_CLIP:{
			if (resultCode == Activity.RESULT_OK) {
			    // callBack must be set through setCallback before a result arrives, because it is
			    // used here without a null check.
			    callBack.handleBitmap(clippath);
			} else if (resultCode == UCrop.RESULT_ERROR) {
				ToastCompat.show("裁剪图片失败");
			}
			break;
		}
		}
	}


	/**
	 * 裁剪图片方法实现
	 * @param sourceFilePath  源文件路径
	 * @return 裁剪后的文件路径
	 */
	public static String startUCrop(Activity activity, String sourceFilePath, int requestCode, int cliptype) {
		Uri sourceUri=Uri.fromFile(new File(sourceFilePath));
		// The output directory is resolved under public external storage from the same constant
		// and is created if it is missing.
		File outDir = Environment.getExternalStoragePublicDirectory(ApiConfig.CACHE_IMG_TEMP_PATH);
		if(!outDir.exists()){
			outDir.mkdirs();
		}
		// A timestamp file name gives each crop its own output file, so earlier results are not
		// overwritten.
		File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
		String cameraScalePath = outFile.getAbsolutePath();
		Uri destinationUri=Uri.fromFile(outFile);//得到裁剪后存放路径的uri
		UCrop uCrop = UCrop.of(sourceUri,
				destinationUri);
		UCrop.Options options = new UCrop.Options();
		options.setAllowedGestures(1, 2, 3);
		options.setToolbarColor(ActivityCompat.getColor(activity, R.color.base_blue));
		options.setStatusBarColor(ActivityCompat.getColor(activity, R.color.blue_darker));
		options.setHideBottomControls(false);
		options.setFreeStyleCropEnabled(false);
		options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
		// cliptype 1 gives a 1:1 crop of at most 200×200 pixels. Any other value gives a 3:2 crop
		// of at most 600×400 pixels.
		if(cliptype==1){
			//圆形
			uCrop.withAspectRatio(1, 1);
			uCrop.withMaxResultSize(200, 200);
		}else{
			//矩形
			uCrop.withAspectRatio(3, 2);
			uCrop.withMaxResultSize(600, 400);
		}
		uCrop.withOptions(options);
		uCrop.start(activity,requestCode);
		// Returns as soon as the crop activity is started. The file at this path exists only after
		// uCrop reports success.
		return cameraScalePath;
	}

	public interface ICallBack {
		public void handleBitmap(String path);
	}

	private void comImg(String path) {
		PrintUtil.out("picpath================" + path);
		try {
			// If compression throws, the exception is printed and the callback is not called, so
			// the caller receives no path.
			File file = ImageUtils.compressImg(new File(path), clipType==1?SMALLPIC_MAXSIZE:FILE_LARGEIMAGE_MAXSIZE,
					activity);
			String temppicpath = file.getAbsolutePath();
			PrintUtil.out("temppicpath================" + temppicpath);
			callBack.handleBitmap(temppicpath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
