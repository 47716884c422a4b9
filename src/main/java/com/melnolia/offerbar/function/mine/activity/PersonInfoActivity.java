/*
 * Shows and edits a user's profile: base fields, an education list and an avatar, all read from
 * the application-wide UserInfo when the screen is created. Taps open other screens or a
 * camera/gallery picker, and their results come back through onActivityResult. An avatar image
 * moves through a chain of request codes: gallery (100) or camera (200), then crop (300), then a
 * copy into the avatar file and an upload through the presenter. The presenter answers through
 * onAvatarUploaded or showErrorMessage. When launched with pageType 1, a next button submits step
 * 2, but only once isInfoComplete accepts the profile.
 */
package com.melnolia.offerbar.function.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnolia.offerbar.R;
import com.melnolia.offerbar.base.FreeTimeApplication;
import com.melnolia.offerbar.base.ui.BaseActivity;
import com.melnolia.offerbar.base.util.FileUtils;
import com.melnolia.offerbar.base.util.ImageUtils;
import com.melnolia.offerbar.base.util.JsonUtils;
import com.melnolia.offerbar.base.util.KeyboardUtils;
import com.melnolia.offerbar.base.util.Logger;
import com.melnolia.offerbar.base.util.NetworkUtils;
import com.melnolia.offerbar.base.util.ToastUtils;
import com.melnolia.offerbar.function.mine.PersonInfoContract;
import com.melnolia.offerbar.function.mine.ProfileBinder;
import com.melnolia.offerbar.function.mine.ProfileEvent;
import com.melnolia.offerbar.function.offerbus.ActivityRouter;
import com.melnolia.offerbar.function.offerbus.OfferBusPresenter2;
import com.melnolia.offerbar.function.offerbus.OfferBusView;
import com.melnolia.offerbar.model.ListBean;
import com.melnolia.offerbar.model.PersonBaseInfoBean;
import com.melnolia.offerbar.model.UserInfo;
import com.melnolia.offerbar.permission.PermissionHelperImpl;
import com.melnolia.offerbar.permission.core.PermissionHelper;
import com.melnolia.offerbar.widget.CircleImageView;
import com.melnolia.offerbar.widget.InfoView;
import com.melnolia.offerbar.widget.ListChooseDialog;
import com.melnolia.offerbar.widget.VerticalCustomStepView;
import com.melnolia.offerbar.widget.lineview.UnderLineLinearLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for both the profile contract and the step contract. The presenters are not
 * assigned in onCreate; they arrive through the setPresenter and setStepPresenter callbacks.
 */
public class PersonInfoActivity extends BaseActivity implements PersonInfoContract.PersonInfoView, OfferBusView {

    /**
     * Also used as the analytics page name in onResume and onPause.
     */
    private final String TAG = "PersonInfoActivity";
    private ImageView backButton;
    private TextView titleText;
    private PersonInfoContract.PersonInfoPresenter presenter;
    private OfferBusPresenter2 stepPresenter;
    private RequestOptions requestOptions;
    private ListChooseDialog chooseDialog;
    private PermissionHelper permissionHelper;
    /**
     * Temp file that the camera writes into and that the rotation fix in onActivityResult rewrites
     * in place before cropping.
     */
    private File photoFile;//图片源文件
    /**
     * Destination of the crop activity, reset to the temp photo path before each crop starts.
     */
    private String cropPath;
    /**
     * Request code for EditInfoActivity. onActivityResult exempts it from the generic non-OK
     * failure toast used for codes 100, 200 and 300.
     */
    private static final int REQUEST_EDIT_INFO = 22;

    private TextView editAvatarText;
    private CircleImageView avatarView;

    private View nonBaseInfoLayout;
    private View baseInfoLayout;

    private InfoView nameInfo;
    private InfoView sexInfo;
    private InfoView diplomaInfo;
    private InfoView birthdayInfo;
    private InfoView cityInfo;
    private InfoView phoneInfo;
    private InfoView emailInfo;
    private View infoEditButton;
    private View eduEditButton;

    private VerticalCustomStepView stepView;

    private View nonEduInfoLayout;
    private View eduInfoLayout;
    private UnderLineLinearLayout eduContainer;
    private View nextButton;
    private View loadFailView;

    /**
     * Education entries drawn into eduContainer. They are sorted once in initPageData and re-read
     * from the application's UserInfo in onRestart. isInfoComplete needs at least one entry.
     */
    private ArrayList<PersonBaseInfoBean.EducationInfo> eduList;

    /**
     * A pageType equal to this creates the step presenter and shows the next button. Any other
     * value hides the button, including the default 0 when the extra is absent.
     */
    private final int modeFirst = 1;
    private final int modeSecond = 2;

    /**
     * Starts as the application's UserInfo and is replaced by the object returned from
     * EditInfoActivity. onAvatarUploaded writes the new avatar URL into it.
     */
    private UserInfo userInfo;
    private LayoutInflater inflater;

    private int pageType;

    @Override
    protected void onResume() {
        // Pairs with onPageEnd in onPause, so the analytics library times this page under TAG.
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from ShowEduListActivity, which is started without a result, lands here. The
        // list is therefore re-read from the application's UserInfo and redrawn, without the sort
        // that initPageData applies.
        eduList = (ArrayList) FreeTimeApplication.getInstance().getUserInfo().getEduList();
        showEduList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so EventBus drops its reference to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, which initPageData treats as not modeFirst.
        pageType = getIntent().getIntExtra("pageType", 0);

        requestOptions = new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar);
        inflater = LayoutInflater.from(this);

        EventBus.getDefault().register(this);

        userInfo = FreeTimeApplication.getInstance().getUserInfo();

        // The binder object is not kept. The presenter field is filled only when setPresenter is
        // called, and uploadAvatarFile needs it to be set before any upload.
        new ProfileBinder(this);
        // Used by the photo picker for the first check; onRequestPermissionsResult uses it to
        // request again.
        permissionHelper = new PermissionHelperImpl(this);

        backButton = (ImageView) findViewById(R.id.titlebar_back);
        titleText = (TextView) findViewById(R.id.titlebar_text);
        titleText.setText("基本信息");

        loadFailView = findViewById(R.id.load_fail);

        avatarView = (CircleImageView) findViewById(R.id.avatar);

        editAvatarText = (TextView) findViewById(R.id.tv_edit_avatar);
        // setFlags replaces every paint flag with the underline alone, which clears antialiasing.
        // The next line turns antialiasing back on.
        editAvatarText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        editAvatarText.getPaint().setAntiAlias(true);//抗锯齿

        nonBaseInfoLayout = findViewById(R.id.ll_non_base_info);
        baseInfoLayout = findViewById(R.id.ll_base_info);

        nameInfo = (InfoView) findViewById(R.id.name);
        sexInfo = (InfoView) findViewById(R.id.sex);
        diplomaInfo = (InfoView) findViewById(R.id.diploma);
        birthdayInfo = (InfoView) findViewById(R.id.birthday);
        cityInfo = (InfoView) findViewById(R.id.city);
        phoneInfo = (InfoView) findViewById(R.id.phone);
        emailInfo = (InfoView) findViewById(R.id.email);
        infoEditButton = findViewById(R.id.btn_info_edit);
        eduEditButton = findViewById(R.id.btn_edu_edit);

        eduContainer = (UnderLineLinearLayout) findViewById(R.id.step_view);

        nonEduInfoLayout = findViewById(R.id.ll_non_edu_info);
        eduInfoLayout = findViewById(R.id.ll_edu_info);

        nextButton = findViewById(R.id.ll_next);

        // Clicks are bound only after every view above is found. initPageData runs last because it
        // toggles the visibility of those views.
        bindClicks();

        initPageData();
    }

    private void bindClicks() {
        // throttleFirst passes the first tap and drops further taps for 300 ms. A quick double tap
        // therefore cannot open two dialogs or start two activities.
        RxView.clicks(editAvatarText)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showPhotoPicker();
                    }
                });

        RxView.clicks(backButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
        // Uses startActivityForResult with code 22, so onActivityResult can take the edited
        // UserInfo back and redraw.
        RxView.clicks(infoEditButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PersonInfoActivity.this, EditInfoActivity.class);
                        intent.putExtra("userinfo", userInfo);
                        startActivityForResult(intent, REQUEST_EDIT_INFO);

                    }
                });

        RxView.clicks(nonBaseInfoLayout)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PersonInfoActivity.this, EditInfoActivity.class);
                        intent.putExtra("userinfo", userInfo);
                        startActivityForResult(intent, REQUEST_EDIT_INFO);
                    }
                });

        // The education screen gets the current list as the "edus" extra and is started without a
        // result. onRestart redraws the list when this screen returns.
        RxView.clicks(eduEditButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PersonInfoActivity.this, ShowEduListActivity.class);
                        intent.putExtra("edus", eduList);
                        startActivity(intent);
                    }
                });

        // Opens the same education screen as the edit button, but passes no list extra.
        RxView.clicks(nonEduInfoLayout)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(PersonInfoActivity.this, ShowEduListActivity.class);
                        startActivity(intent);
                    }
                });

        RxView.clicks(nextButton)
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goNextStep();
                    }
                });
    }

    private void initPageData() {

        // Only this mode constructs OfferBusPresenter2. goNextStep relies on stepPresenter, and
        // its button is visible only in this mode.
        if (pageType == modeFirst) {
            new OfferBusPresenter2(this);
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }

        showUserInfo(userInfo);

        eduList = (ArrayList) userInfo.getEduList();
        // Lists with zero or one entry skip sorting. Longer lists are sorted and stored back into
        // userInfo with setEduList.
        if (eduList != null && eduList.size() > 1) {
            Collections.sort(eduList, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    PersonBaseInfoBean.EducationInfo info1 = (PersonBaseInfoBean.EducationInfo) o;
                    PersonBaseInfoBean.EducationInfo info2 = (PersonBaseInfoBean.EducationInfo) t1;

                    return compareEducation(info1, info2);
                }

                // Null entries sort before non-null ones, and two nulls compare equal; otherwise
                // the order comes from EducationInfo.compareTo. Example: [A, null] becomes [null,
                // A].
                private int compareEducation(PersonBaseInfoBean.EducationInfo info1, PersonBaseInfoBean.EducationInfo info2) {
                    if (info1 == null && info2 != null) {
                        return -1;
                    } else if (info2 == null && info1 != null) {
                        return 1;
                    } else if (info1 == null && info2 == null) {
                        return 0;
                    }

                    return info1.compareTo(info2);
                }
            });

            userInfo.setEduList(eduList);
        }

        showEduList();


        // 获取头像
        String avatarFilePath = ImageUtils.getAvatarPath(getApplicationContext());
        // A local avatar file, written earlier by copyCroppedPic, wins over the server URL. With
        // neither, no load is started.
        if (!TextUtils.isEmpty(avatarFilePath) && new File(avatarFilePath).exists()) {
            loadAvatarFile(avatarFilePath);
        } else if (!TextUtils.isEmpty(userInfo.getAvatar())){
            loadAvatarUrl(userInfo.getAvatar());
        }
    }

    private void showEduList() {
        // A null or empty list shows the placeholder layout, whose tap opens the education screen.
        if (eduList == null || eduList.size() <= 0) {
            nonEduInfoLayout.setVisibility(View.VISIBLE);
            eduInfoLayout.setVisibility(View.GONE);
            return;
        }

        nonEduInfoLayout.setVisibility(View.GONE);
        eduInfoLayout.setVisibility(View.VISIBLE);

        // Clearing first keeps repeated calls, such as the one from onRestart, from stacking
        // duplicate rows.
        if (eduContainer.getChildCount() > 0) {
            eduContainer.removeAllViews();
        }

        int eduCount = eduList.size();
        Logger.info("------------------");
        for (int i = 0; i < eduCount; i++) {
            // With attachToRoot false, inflate returns the row itself. addView below then appends
            // it to the container.
            View schoolView = inflater.inflate(R.layout.item_person_info_school, eduContainer, false);
            TextView year = (TextView) schoolView.findViewById(R.id.tv_year);
            TextView school = (TextView) schoolView.findViewById(R.id.tv_school);
            TextView major = (TextView) schoolView.findViewById(R.id.tv_major);

            // The row title joins the graduation year, a fixed suffix, two spaces and the diploma.
            year.setText(eduList.get(i).getGraduated_at() + "年毕业" + "  " + eduList.get(i).getDiploma());
            school.setText(eduList.get(i).getSchool());
            major.setText(eduList.get(i).getMajor());

            eduContainer.addView(schoolView);
        }
    }

    private void showUserInfo(UserInfo userInfo) {
        String name = userInfo.getName();
        // An empty name alone decides that there is no base info. The placeholder is shown and the
        // other fields are not touched.
        if (TextUtils.isEmpty(name)) {
            nonBaseInfoLayout.setVisibility(View.VISIBLE);
            baseInfoLayout.setVisibility(View.GONE);
        } else {
            nonBaseInfoLayout.setVisibility(View.GONE);

            String sex = userInfo.getSex();
            String diploma = userInfo.getHighest_diploma();
            String city = userInfo.getCity();
            String province = userInfo.getProvince();
            String birthday = userInfo.getBirthday();
            String email = userInfo.getEmail();
            String phone = userInfo.getPhone();

            // Each field is turned into empty text before setContent, so an unset value shows as
            // blank.
            name = TextUtils.isEmpty(name) ? "" : name;
            nameInfo.setContent(name);

            sex = TextUtils.isEmpty(sex) ? "" : sex;
            sexInfo.setContent(sex);

            diploma = TextUtils.isEmpty(diploma) ? "" : diploma;
            diplomaInfo.setContent(diploma);

            birthday = TextUtils.isEmpty(birthday) ? "" : birthday;
            birthdayInfo.setContent(birthday);

            city = TextUtils.isEmpty(city) ? "" : city;
            province = TextUtils.isEmpty(province) ? "" : province;
            // Province and city are joined with no separator; for example, province P and city C
            // show as PC.
            cityInfo.setContent(province + city);

            phone = TextUtils.isEmpty(phone) ? "" : phone;
            phoneInfo.setContent(phone);

            email = TextUtils.isEmpty(email) ? "" : email;
            emailInfo.setContent(email);

            baseInfoLayout.setVisibility(View.VISIBLE);
        }

    }

    private void showPhotoPicker() {
        // A new dialog is built on every tap. List positions 0 and 1 map to the camera and gallery
        // branches in onItemClick.
        chooseDialog = new ListChooseDialog(this);

        ArrayList<ListBean> strings = new ArrayList<>();
        strings.add(new ListBean(getString(R.string.camera)));
        strings.add(new ListBean(getString(R.string.photo)));

        chooseDialog.setData(strings);
        chooseDialog.show();

        chooseDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardUtils.hideKeyboard(getApplicationContext(), avatarView);

                chooseDialog.dismiss();

                boolean isPermissionOk;
                switch (position) {
                    case 0:
                        // Below API 16 the check is false and nothing happens. Request code 1
                        // links this camera check to the matching branch of
                        // onRequestPermissionsResult.
                        isPermissionOk = Build.VERSION.SDK_INT >= 16 && permissionHelper.checkThreePermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, 1);
                        if (isPermissionOk) takePhoto();
                        break;
                    case 1:
                        // Request code 2 links this storage check to the gallery branch of
                        // onRequestPermissionsResult.
                        isPermissionOk = Build.VERSION.SDK_INT >= 16 && permissionHelper.checkTwoPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                        if (isPermissionOk) pickFromGallery();
                    default:
                        break;
                }
            }
        });
    }

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // Without mounted external storage, a toast is shown and no camera is started.
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.install_sd));
            return;
        }

        // The camera writes into this file, and the rotation fix and the crop later read the same
        // photoFile.
        photoFile = new File(ImageUtils.getTempPhotoPath());
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 在Android7.0(API 24)，Java不允许向外部暴露file://类型的URI，检测到这种URI就会抛出异常FileUriExposedException
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 the file is passed as a content URI built by FileProvider under this
            // authority, so the camera app gets no raw file path.
            Uri photoLocationUri = FileProvider.getUriForFile(this, "com.melnolia.offerbar.fileProvider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoLocationUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // Request code 200 routes the result to the rotate-then-crop branch of onActivityResult.
        startActivityForResult(intent, 200);

    }

    private void pickFromGallery() {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(getString(R.string.install_sd));
            return;
        }

        photoFile = new File(ImageUtils.getTempPhotoPath());

        // Lets the user pick from external images. Request code 100 routes the result to the
        // gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        // A cancel from any request, the edit screen included, only closes the loading indicator.
        if (result == RESULT_CANCELED) {
            dismissLoading();
            return;
        }

        // Any other non-OK result for the picture requests 100, 200 and 300 ends the chain with a
        // failure toast. The edit request skips this check, and its own branch below requires
        // RESULT_OK.
        if (result != RESULT_OK && requestCode != REQUEST_EDIT_INFO) {
            switch (requestCode) {
                case 100:
                case 200:
                case 300:
                    ToastUtils.show(getString(R.string.upload_failure));
                    dismissLoading();
                    Logger.error("onActivityResult result  error " + result);
                    return;
                default:
                    break;
            }
        }

        if (requestCode == 100) {

            if (data != null) {
                Uri srcUri = null;
                if (Build.VERSION.SDK_INT >= 24 && data.getData().toString().startsWith("file")) {
                    String realPath = null;
                    try {
                        realPath = new File(new URI(data.getData().toString())).getAbsolutePath();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    File file = new File(realPath);
                    srcUri = ImageUtils.getFileUri(getApplicationContext(), file);
                } else {
                    srcUri = data.getData();
                }

                // Loading stays up through crop, copy and upload; the later steps or their error
                // handlers dismiss it.
                showLoading(false);

                // The crop writes here. copyCroppedPic reads ImageUtils.getTempPhotoPath() again
                // as its source, so both calls must name the same file.
                cropPath = ImageUtils.getTempPhotoPath();
                startCrop(srcUri, Uri.fromFile(new File(cropPath)));
            } else {
                Logger.error("onActivityResult gallery error");
                ToastUtils.show(getString(R.string.choose_pic_failure));
            }

        } else if (requestCode == 200) {

            showLoading(false);

            // Rotation work runs on an IO thread, and the crop is started back on the main thread.
            // Any exception from decoding or saving reaches the error consumer, which closes the
            // loading indicator.
            io.reactivex.Observable.just(1)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<Integer, Boolean>() {
                        @Override
                        public Boolean apply(@NonNull Integer integer) throws Exception {
                            // 按照照片的旋转角度把图片转正后覆盖保存
                            int rotation = ImageUtils.getRotationDegree(photoFile.getAbsolutePath());
                            // Only a photo with non-zero rotation, for example 90, is decoded,
                            // rotated and saved back over photoFile. At 0 the file is left as it
                            // is.
                            if (rotation != 0) {
                                Bitmap bitmap = ImageUtils.decodeBitmap(photoFile);
                                Bitmap rotateBitmap = ImageUtils.rotateBitmap(rotation, bitmap);
                                ImageUtils.saveBitmap(rotateBitmap, photoFile.getAbsolutePath());
                            }

                            return true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean aBoolean) throws Exception {
                            Uri srcUri;
                            // 在Android7.0(API 24)，Java不允许向外部暴露file://类型的URI，检测到这种URI就会抛出异常FileUriExposedException
                            if (Build.VERSION.SDK_INT >= 24) {
                                srcUri = ImageUtils.getFileUri(getApplicationContext(), photoFile);
                            } else {
                                srcUri = Uri.fromFile(photoFile);
                            }

                            // Both the source photoFile and this crop destination come from
                            // ImageUtils.getTempPhotoPath().
                            cropPath = ImageUtils.getTempPhotoPath();
                            Uri dstPath = Uri.fromFile(new File(cropPath));
                            startCrop(srcUri, dstPath);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            dismissLoading();
                            Logger.error("onActivityResult take photo error");
                            Logger.exception(throwable);
                            ToastUtils.show(getString(R.string.upload_failure));
                        }
                    });

        } else if (requestCode == 300) {
            // A result intent means the crop succeeded, so its output is copied and uploaded. A
            // null intent is treated as a failed crop.
            if (data != null) {
                copyCroppedPic();
            } else {
                Logger.error("onActivityResult crop error");
                ToastUtils.show(getString(R.string.crop_pic_failure));
                dismissLoading();
            }
        } else if (requestCode == REQUEST_EDIT_INFO && result == RESULT_OK) {
            // The edited object replaces userInfo as a whole and is redrawn. A name event then
            // tells EventBus subscribers about the new name.
            UserInfo info = (UserInfo) data.getSerializableExtra("userinfo");
            Logger.info("-----info: " + info);
            if (info != null) {
                userInfo = info;
                showUserInfo(info);

                ProfileEvent profileEvent = new ProfileEvent(ProfileEvent.KIND_NAME, info.getName());
                EventBus.getDefault().post(profileEvent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 2 is the gallery request and code 1 the camera request, matching showPhotoPicker.
        // On API 23 and above the permissions are checked again: when all are granted the action
        // resumes; otherwise the same set is requested again under the same code.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= 23) {
                int r = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int w = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (r == PackageManager.PERMISSION_GRANTED && w == PackageManager.PERMISSION_GRANTED) {
                    pickFromGallery();
                } else {
                    permissionHelper.requestTwoPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 2);
                }
            }
        } else if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= 23) {
                int r = checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                int w = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int c = checkSelfPermission(android.Manifest.permission.CAMERA);
                if (r == PackageManager.PERMISSION_GRANTED && w == PackageManager.PERMISSION_GRANTED && c == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    permissionHelper.requestThreePermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA, 1);
                }
            }
        }
    }

    protected void startCrop(Uri srcUri, Uri dstUri) {
        Intent crop = new Intent("com.android.camera.action.CROP");
        // 在Android7.0(API 24)，Java不允许向外部暴露file://类型的URI，检测到这种URI就会抛出异常FileUriExposedException
        if (Build.VERSION.SDK_INT >= 24 && srcUri.toString().startsWith("file")) {
            try {
                String realPath = new File(new URI(srcUri.toString())).getAbsolutePath();
                Uri uri = ImageUtils.getFileUri(getApplicationContext(), new File(realPath));
                crop.setDataAndType(uri, "image/*");
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            crop.setDataAndType(srcUri, "image/*");
        }

        // These extras ask for a 1:1 selection written as JPEG to dstUri. With return-data false
        // the image stays out of the result intent, so the file at dstUri is the result.
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, dstUri);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        crop.putExtra("noFaceDetection", true); // no face detection 人脸识别
        crop.putExtra("return-data", false);
        // These grants let the crop activity read a content source and write its output.
        crop.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(crop, 300);
    }

    /**
     * 把裁剪结果复制到头像文件，然后上传
     */
    private void copyCroppedPic() {

        // File work runs on an IO thread, and the upload starts back on the main thread. A failed
        // copy reaches the error consumer, which shows the crop failure and closes loading.
        io.reactivex.Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        File srcFile = new File(ImageUtils.getTempPhotoPath());
                        File dstFile = new File(ImageUtils.getAvatarPath(getApplicationContext()));
                        // Any old avatar file is deleted before the copy so the new image fully
                        // replaces it. The temp photo is cleared only after its bytes are in the
                        // avatar file.
                        if (dstFile.exists())
                            dstFile.delete();

                        FileUtils.copyFile(srcFile, dstFile);
                        ImageUtils.clearTempPhoto();
                        return dstFile.getAbsolutePath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String path) throws Exception {
                        uploadAvatarFile(path);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Logger.exception(throwable);
                        Logger.error("showCropPic error");
                        ToastUtils.show(getString(R.string.crop_pic_failure));
                        dismissLoading();
                    }
                });
    }

    /**
     * Without a network this returns with no upload, after closing the loading indicator and
     * showing the upload failure message. The new avatar file stays on disk.
     */
    private void uploadAvatarFile(final String path) {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            dismissLoading();
            ToastUtils.show(getString(R.string.upload_failure));
            return;
        }

        File avatarFile = new File(path);
        // Needs presenter to have been set through setPresenter; the result arrives in
        // onAvatarUploaded or showErrorMessage.
        presenter.uploadAvatar(avatarFile);
    }

    @Override
    public void setPresenter(PersonInfoContract.PersonInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setStepPresenter(OfferBusPresenter2 presenter) {
        this.stepPresenter = presenter;
    }

    /**
     * Returns the activity itself, which the presenters can use as their Context.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onAvatarUploaded(String url) {
        // Moves to the main thread before touching views, whichever thread the presenter calls
        // from. The view reloads the local avatar file, while userInfo keeps the returned URL that
        // isInfoComplete checks.
        io.reactivex.Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    private String avatarPath;

                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        avatarPath = ImageUtils.getAvatarPath(getApplicationContext());
                        loadAvatarFile(avatarPath);

                        Logger.info("---------avatar---" + s);
                        userInfo.setAvatar(s);
                        // Subscribers receive the local file path in this event, not the server
                        // URL.
                        ProfileEvent profileEvent = new ProfileEvent(ProfileEvent.KIND_AVATAR, avatarPath);
                        EventBus.getDefault().post(profileEvent);
                        dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Logger.exception(throwable);
                        Logger.error("upLoadHeadPicSuccess error2");
                        ToastUtils.show(getString(R.string.upload_failure));
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onStepError(String msg) {

    }

    @Override
    public void showErrorMessage(String msg) {
        // Ends whatever step showed the loading indicator before toasting the message.
        dismissLoading();

        Logger.info("--------" + msg);
        ToastUtils.showText(msg);
    }

    private void loadAvatarUrl(String url) {
        Glide.with(PersonInfoActivity.this)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Skips the view update when the load finishes after the activity has
                        // begun finishing.
                        if (!isFinishing()) {
                            avatarView.setImageBitmap(resource);
                        }
                    }
                });
    }

    private void loadAvatarFile(String filePath) {
        Glide.with(PersonInfoActivity.this)
                .asBitmap()
                .load(filePath)
                .apply(new RequestOptions().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (!isFinishing()) {
                            avatarView.setImageBitmap(resource);
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(ProfileEvent event) {

    }

    @Override
    public void goNextStep() {
        // Step 2 is submitted as the JSON object {"current_step":"2"}. An incomplete profile gets
        // only a toast.
        if (isInfoComplete()) {
            Map<String, Object> params = new HashMap<>();
            params.put("current_step", "2");
            stepPresenter.submitStep(JsonUtils.toJson(params));
        } else {
            ToastUtils.showText("请完善个人信息");
        }
    }

    private boolean isInfoComplete() {
        // Complete means at least one education entry, a non-empty avatar URL and all eight base
        // fields. The avatar counts only once userInfo holds a URL, either from the server or from
        // onAvatarUploaded; a local file alone does not count.
        if (eduList == null || eduList.size() <= 0) {
            return false;
        }

        String name = userInfo.getName();
        String sex = userInfo.getSex();
        String diploma = userInfo.getHighest_diploma();
        String city = userInfo.getCity();
        String province = userInfo.getProvince();
        String birthday = userInfo.getBirthday();
        String email = userInfo.getEmail();
        String phone = userInfo.getPhone();

        return !(TextUtils.isEmpty(userInfo.getAvatar()))
                && !(TextUtils.isEmpty(name))
                && !TextUtils.isEmpty(sex)
                && !TextUtils.isEmpty(diploma)
                && !TextUtils.isEmpty(birthday)
                && !TextUtils.isEmpty(city)
                && !TextUtils.isEmpty(province)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(email);
    }

    @Override
    public void navigateTo(String nextPage) {
        // The next screen is chosen by ActivityRouter from the page name the step presenter
        // supplies.
        ActivityRouter.navigate(this, nextPage);
    }

    @Override
    public void showMessage(String msg) {
        // Closes the loading indicator before showing the presenter's message.
        dismissLoading();
        ToastUtils.showText(msg);
    }
}
