/*
 * Lets a signed-in user write a consultation question with text, age, gender, department and an
 * optional photo, and submit it, and shows that user's consultations in a list under the form. The
 * list lives in the shared field data. Local pages are read on a background thread and handed to
 * the UI through handler message 1. The list is then topped up from the server: on every resume
 * through loadNewFromServer, and through loadHisFromServer when a local page comes back short.
 * Server results are saved to the local stores before they are merged into data. Photo picking
 * links selectPic to onActivityResult through tempFile and the two request codes.
 */
package com.pribefen.ybytv;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.config.Constant;
import com.pribefen.ybytv.config.Utils;
import com.pribefen.ybytv.dialog.SelectAvatarDlg;
import com.pribefen.ybytv.models.ChatM;
import com.pribefen.ybytv.models.ChatMesM;
import com.pribefen.ybytv.models.Depart;
import com.pribefen.ybytv.popup.BaseFragment;
import com.pribefen.ybytv.popup.PPSelectDepart;
import com.pribefen.ybytv.utils.BitmapUtil;
import com.pribefen.ybytv.utils.TimeHelper;
import com.pribefen.ybytv.webservice.ChatGetHisSev;
import com.pribefen.ybytv.webservice.QuestionStartSev;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every form control and the item listener for the list. The
 * onFocusChange override calls through to BaseFragment's version after its own step.
 */
public class MyConsultFrag extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Gives access to the current user and to the chat stores chatSV and chatMesSV, which the
     * loaders and the submit callback read and write.
     */
    MyApplication application;
    /**
     * Uri of the compressed photo file written by doCameraback or doLocalback. The delete button
     * and a successful submit clear it, and it is copied into the ChatM built after a submit.
     */
    Uri localPic;

    /**
     * Read by the adapter and written by the handler, the server callbacks and the receiver. Null
     * means nothing is loaded yet, and the adapter then reports zero rows.
     */
    List<ChatM> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_ONRECEIVED_CHATMES_DOC");
        filter.setPriority(0);
        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
        // for the fragment's whole lifetime, not only while it is visible.
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myconsult, container, false);
        // setUpView must run before addListener, because addListener uses the view fields that
        // setUpView assigns.
        setUpView(view);
        addListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // data stays null until the first local page or server reply arrives, so the local list
        // loads only once. Later resumes only ask the server for newer consultations.
        if (data == null) {
            page = 1;
            loadChatList();
        }
        // Gender is reset from the user's profile on every resume, which replaces any choice made
        // on the form. Any profile value other than 1 becomes 2.
        if (application.user.getGender() == 1) {
            gender = 1;
            updateViewground();
        } else {
            gender = 2;
            updateViewground();
        }
        // The age field is refilled from the birthday on every resume, so an age typed earlier
        // does not survive leaving the screen.
        et_age.setText(TimeHelper.getAge(application.user.getBirthday()) + "");
        // Runs on every resume, so consultations created elsewhere appear without a full reload.
        loadNewFromServer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void setUpView(View view) {
        view_list = view.findViewById(R.id.myconsult_view_chatlist);
        et_txt = (EditText) view.findViewById(R.id.et_txt);
        et_age = (EditText) view.findViewById(R.id.et_age);
        // The age field gets both a click and a focus listener. The focus handler sets its input
        // type to TYPE_NULL, so the age is entered through the number popup opened by a click.
        et_age.setOnClickListener(this);
        et_age.setOnFocusChangeListener(this);

        iv_man = (ImageView) view.findViewById(R.id.iv_man);
        iv_female = (ImageView) view.findViewById(R.id.iv_female);
        bt_question_pic = view.findViewById(R.id.mychat_question_bt_pic);
        bt_question_pic2 = view.findViewById(R.id.mychat_question_bt_pic2);

        pic = (ImageView) view.findViewById(R.id.mychat_question_pic);
        mychat_question_pic_del = (ImageButton) view
                .findViewById(R.id.mychat_question_pic_del);
        mychat_question_pic_del.setOnClickListener(this);
        choose_department = view.findViewById(R.id.choose_department);
        dmp = (TextView) view.findViewById(R.id.mychat_question_dpm_name);
        btn_submit = (Button) view.findViewById(R.id.btn_submit);
        my_lv = (ListView) view.findViewById(R.id.my_lv);
        // The adapter is attached before data exists, which is safe because getCount returns 0
        // while data is null.
        myAdapter = new MyAdapter();

        my_lv.setAdapter(myAdapter);

        // Default selection until onResume applies the gender from the profile.
        gender = 1;
        updateViewground();
        // Sets key navigation: moving right from either text field jumps to the list, and moving
        // down goes to the next form control.
        et_txt.setNextFocusRightId(R.id.my_lv);
        et_txt.setNextFocusDownId(R.id.iv_man);
        et_age.setNextFocusRightId(R.id.my_lv);
        et_age.setNextFocusDownId(R.id.choose_department);
    }

    private void addListener() {
        iv_man.setOnClickListener(this);
        iv_female.setOnClickListener(this);
        bt_question_pic.setOnClickListener(this);
        bt_question_pic2.setOnClickListener(this);
        choose_department.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        my_lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_man:
                gender = 1;
                updateViewground();
                break;
            case R.id.iv_female:
                gender = 2;
                updateViewground();
                break;
            case R.id.et_age:
                numberPopup(et_age, false, null, false);
                break;
            case R.id.mychat_question_bt_pic:
            case R.id.mychat_question_bt_pic2:
                selectPic();
                break;
            // Clearing localPic and base64_avatar means the next submit sends no picture. The
            // buttons are swapped back so the add-photo button shows again.
            case R.id.mychat_question_pic_del:
                localPic = null;
                base64_avatar = null;
                bt_question_pic.setVisibility(View.VISIBLE);
                bt_question_pic2.setVisibility(View.GONE);
                break;
            case R.id.btn_submit:
                // doSubmit runs only after validation has filled Dtxt and Dage.
                if (checkSubmit()) {
                    doSubmit();
                }
                break;
            case R.id.choose_department:
                // The department dropdown is anchored to the clicked view. A null choice leaves
                // dpmId, which defaults to 1, and the label unchanged.
                new PPSelectDepart(getActivity(), false) {
                    @Override
                    public void onBack(Depart depart) {
                        if (depart != null) {
                            dpmId = depart.getId();
                            dmp.setText(depart.getName());

                        }
                    }
                }.showAsDropDown(v);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Applies TYPE_NULL on both gaining and losing focus, so the age field never takes typed
        // input.
        switch (v.getId()) {
            case R.id.et_age:
                et_age.setInputType(InputType.TYPE_NULL);
                break;
            default:
                break;
        }
        super.onFocusChange(v, hasFocus);
    }

    /**
     * 检查问题提交
     *
     * @return
     */
    boolean checkSubmit() {

        // A user id of -1 is treated as not logged in: the login screen is shown and the submit
        // stops.
        if (application.user.getId() == -1) {
            application.showLogin(getActivity());
            return false;
        }
        // The trimmed text must be at least 15 characters long. A 14-character question, for
        // example, shows the no-text toast and is not sent.
        Dtxt = et_txt.getText().toString().trim();
        if (Dtxt.length() < 15) {
            Toast.makeText(getActivity(), R.string.chat2doc_notify_notxt,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String ages = et_age.getText().toString().trim();
        if (ages.length() == 0) {
            Toast.makeText(getActivity(), R.string.chat2doc_notify_noage,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // Dage is assigned only after both checks pass. doSubmit reads it together with Dtxt.
        Dage = Integer.parseInt(ages);
        return true;
    }

    /**
     * 提交问题
     */

    void doSubmit() {
        // The button is disabled so the same question cannot be sent twice. handleResponse enables
        // it again after both success and failure.
        btn_submit.setText(R.string.post_ing);
        btn_submit.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Sends the user id, department, text, the base64 photo string (null when no photo
                // is attached), gender and age.
                new QuestionStartSev(application.user.getId(), dpmId, Dtxt,
                        base64_avatar, gender, Dage) {
                    @Override
                    public void handleResponse(ResObj resObj) {

                        // A RET_CODE of 1 means success. The new consultation is built locally
                        // from the returned chat id, with flag 1 and type 2. Setting the last
                        // replier to the user makes the adapter show the waiting state, and the
                        // record is stored in chatSV.
                        if (resObj.getRET_CODE() == 1) {
                            ChatM obj = new ChatM();
                            obj.setId(resObj.getChatId());
                            obj.setUid(application.user.getId());
                            obj.setDpmId(dpmId);
                            obj.setFlag(1);
                            obj.setGender(gender);
                            obj.setAge(Dage);
                            obj.setQuestion(Dtxt);
                            obj.setLocalPic(localPic);
                            obj.setTime(Calendar.getInstance());
                            obj.setLastUpTime(Calendar.getInstance());
                            obj.setType(2);

                            obj.setLastReplayed(application.user.getId());
                            application.chatSV.add(obj);
                            // The list is newest first, so the new question goes on top.
                            data.add(0, obj);
                            myAdapter.notifyDataSetChanged();

                            // Resets the form after a successful post. Department and gender keep
                            // their current values.
                            Dage = 0;

                            et_txt.setText("");
                            pic.setImageResource(R.drawable.ico_camrea);
                            Dtxt = "";
                            Dpic = null;
                            localPic = null;
                            base64_avatar = null;
                            bt_question_pic.setVisibility(View.VISIBLE);
                            bt_question_pic2.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getActivity(), R.string.post_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs in both branches, so the button always returns to its idle label.
                        btn_submit.setText(R.string.submit);
                        btn_submit.setEnabled(true);
                    }
                }.excute();

            }
        }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither branch checks resultCode. The camera branch depends only on tempFile existing,
        // and the gallery branch only on a non-null returned Intent.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:
                doCameraback();
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null)
                    doLocalback(data);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads a downscaled bitmap bounded by 256 by 256 and overwrites tempFile with a quality-50
     * encoding, so the saved file is a compressed copy. base64_avatar is then encoded again at
     * quality 10 for upload. Because of this order, the file keeps the quality-50 image while the
     * upload string is the quality-10 one.
     */
    void doCameraback() {
        if (tempFile != null && tempFile.exists()) {
            Bitmap photo = BitmapUtil.getSmallBitmap(tempFile.getPath(), 256, 256);
            base64_avatar = BitmapUtil.bitmap2base64(photo, 50);
            BitmapUtil.base642file(base64_avatar, tempFile.getAbsolutePath());
            pic.setImageBitmap(photo);
            bt_question_pic.setVisibility(View.GONE);
            bt_question_pic2.setVisibility(View.VISIBLE);
            base64_avatar = BitmapUtil.bitmap2base64(photo, 10);
            Dpic = photo;
            // localPic points to the rewritten file. tempFile is cleared so that a later camera
            // result can't pick up this photo again.
            localPic = Uri.fromFile(tempFile);
            tempFile = null;
        }
    }

    /**
     * 从本地获取图片
     *
     * @param data
     */
    void doLocalback(Intent data) {
        // Decodes the chosen image, scales it to 256 by 256 and writes its quality-50 encoding to
        // a new file in the chat picture folder. Unlike the camera path, the quality-50 string is
        // also the one uploaded. On FileNotFoundException nothing changes and the earlier picture
        // state stays.
        Uri uri = data.getData();
        ContentResolver cr = getActivity().getContentResolver();
        try {
            InputStream in = cr.openInputStream(uri);
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            bitmap = BitmapUtil.scale(256, 256, bitmap);
            base64_avatar = BitmapUtil.bitmap2base64(bitmap, 50);
            tempFile = new File(Utils.getChatPicPath(), getPhotoFileName());
            BitmapUtil.base642file(base64_avatar, tempFile.getAbsolutePath());

            pic.setImageBitmap(bitmap);
            bt_question_pic.setVisibility(View.GONE);
            bt_question_pic2.setVisibility(View.VISIBLE);
            Dpic = bitmap;
            localPic = Uri.fromFile(tempFile);
            tempFile = null;
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * 获取文件名
     *
     * @return
     */
    private String getPhotoFileName() {
        // The quoted 'IMG' is a literal, so the name is IMG_ followed by the date and time to the
        // second, plus .jpg. Two photos taken within the same second get the same name, and the
        // later one overwrites the earlier.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 选择图片
     */
    void selectPic() {
        SelectAvatarDlg dlg = new SelectAvatarDlg(getActivity()) {
            @Override
            public void onSelect(int position) {

                // Dialog position 0 opens the camera. Any other position opens the image picker.
                if (position == 0) {
                    // 选择从照相机
                    Intent cameraintent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // 指定调用相机拍照后照片的储存路径
                    tempFile = new File(Utils.getChatPicPath(), getPhotoFileName());
                    // EXTRA_OUTPUT makes the camera write its image to tempFile, which
                    // doCameraback then reads. Starting the activity from the fragment sends the
                    // result to this fragment's onActivityResult.
                    cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(tempFile));
                    MyConsultFrag.this.startActivityForResult(cameraintent,
                            PHOTO_REQUEST_TAKEPHOTO);
                } else {
                    // 从相册图像
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    MyConsultFrag.this.startActivityForResult(intent,
                            PHOTO_REQUEST_GALLERY);
                }
                super.onSelect(position);
            }
        };
        dlg.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so destruction carries on.
        try {
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

    /**
     * Both icons are reset first and then one is checked. A gender other than 1 or 2 leaves both
     * unchecked.
     */
    private void updateViewground() {
        iv_female.setImageResource(R.drawable.not_checked);
        iv_man.setImageResource(R.drawable.not_checked);
        if (gender == 1)
            iv_man.setImageResource(R.drawable.checked);
        else if (gender == 2)
            iv_female.setImageResource(R.drawable.checked);
    }

    private MyAdapter myAdapter;
    private ListView my_lv;

    /**
     * When flag_showFooter is set, which it is from the start and in all the code here, the list
     * has one extra last row holding the load-more footer. With 12 consultations, for example,
     * getCount is 13 and position 12 is the footer.
     */
    private class MyAdapter extends BaseAdapter {
        public int getCount() {
            if (data == null) {
                return 0;
            }
            return flag_showFooter ? data.size() + 1 : data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A fresh row is inflated on every call, and the recycled view is not used.
         */
        public View getView(int position, View creatView,
                            ViewGroup poingGroup) {
            View view = null;
            // The position just past the last item is the footer row.
            if (position == data.size()) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.loadmore, null);

            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.consult_item_layout, null);
                TextView all_departments = (TextView) view
                        .findViewById(R.id.all_departments);
                TextView cost = (TextView) view.findViewById(R.id.cost);
                TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                TextView tv_txt = (TextView) view.findViewById(R.id.tv_txt);
                TextView i_notifyCount = (TextView) view
                        .findViewById(R.id.mychat_lv_i_notify);
                TextView reply = (TextView) view.findViewById(R.id.reply);
                // The department name is looked up by id through Constant.getDepart.
                all_departments.setText(Constant.getDepart(data.get(position)
                        .getDpmId(), getActivity()));
                cost.setText(getResources().getString(R.string.cost));
                tv_txt.setText(data.get(position).getQuestion());
                tv_time.setText(TimeHelper.toDateTimeStr(data.get(position)
                        .getLastUpTime()));
                i_notifyCount.setVisibility(View.GONE);
                // Status text: flag 3 and flag 4 have their own labels. For other flags, unread
                // messages show the count badge and the replied label. With nothing unread, the
                // row shows waiting if the user wrote last, and replied otherwise.
                if (data.get(position).getFlag() == 3) {
                    reply.setText(R.string.chat2doc_state_off);
                } else if (data.get(position).getFlag() == 4) {
                    reply.setText(R.string.chat2doc_state_grade);
                } else {
                    if (data.get(position).getLocalRead() == 1) {
                        reply.setText(R.string.chat2doc_yihuihu);
                    }
                    if (data.get(position).getNoReadCount() > 0) {
                        i_notifyCount.setVisibility(View.VISIBLE);
                        i_notifyCount.setText(data.get(position)
                                .getNoReadCount() + "");
                        reply.setText(R.string.chat2doc_yihuihu);
                    } else {
                        if (data.get(position).getLastReplayed() == application.user
                                .getId()) {
                            reply.setText(R.string.chat2doc_state_wait);
                        } else {
                            reply.setText(R.string.chat2doc_state_replayed);
                        }
                    }
                }
            }

            return view;
        }
    }

    /* --------------------- 数据定义 ----------------------- */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * A value of 1 checks iv_man and 2 checks iv_female. The value is sent with the question.
     */
    int gender;
    String Dtxt;
    Bitmap Dpic;
    /**
     * Photo string sent with the question. It is null when no photo is attached.
     */
    String base64_avatar;
    int Dage;

    View bt_question_pic;
    View bt_question_pic2;

    public EditText et_txt, et_age;
    /**
     * Department id sent with the question. It stays 1 until a department is picked.
     */
    int dpmId = 1;

    TextView dmp;
    private ImageView iv_man, iv_female;// 男，女

    ImageButton mychat_question_pic_del;

    /**
     * Handoff between selectPic and the result handlers. Set before the camera starts and cleared
     * once the photo is used.
     */
    private File tempFile;

    ImageView pic;

    private Button btn_submit;

    private View choose_department;
    View view_list;

    boolean flag_showFooter = true;
    /**
     * Next local page to read. It is reset to 1 before a fresh load and increased after each page
     * the handler merges.
     */
    int page = 1;

    /* --------------------- 接收医生消息广播 ----------------------- */

    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Resets the list and reloads it when a doctor message arrives. abortBroadcast keeps an
        // ordered broadcast from reaching receivers of lower priority.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is read again from its first page, as on the first resume.
            data = null;
            page = 1;
            loadChatList();
            abortBroadcast();
        }
    };

    /* --------------------- 后台线程 ----------------------- */

    Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Message 1 carries one local page. Chats whose id is already in data are skipped, so
            // rows added earlier from the server are not duplicated, and new rows are appended
            // unsorted. A page of fewer than 10 rows is treated as the end of the local store and
            // starts a server history fetch. For example, a page of 4 calls loadHisFromServer.
            switch (msg.what) {
                case 1:
                    // 加载本地聊天
                    if (data == null) {
                        data = new ArrayList<ChatM>();
                    }
                    int count = data.size() - 1;
                    List<ChatM> dataT = (List<ChatM>) msg.obj;
                    for (ChatM chatm : dataT) {
                        boolean flag = true;
                        for (ChatM chato : data) {
                            if (chatm.getId() == chato.getId()) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            data.add(chatm);
                        }
                    }
                    myAdapter.notifyDataSetChanged();
                    if (dataT.size() < 10) {
                        loadHisFromServer();
                    }
                    page++;
                    break;

            }
        }

        ;
    };

    /**
     * Reads the current page for the user off the UI thread and posts it as message 1. On an
     * exception the error is logged and nothing is posted, so page does not advance.
     */
    void loadChatList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // This local list shadows the field data. Only the handler merges it into the
                    // field.
                    List<ChatM> data = application.chatSV.getByUid(
                            application.user.getId(), page);
                    handler.obtainMessage(1, data).sendToTarget();
                } catch (Exception e) {
                    Log.e("MyChatActivity:load", e.getMessage() + "");
                }
            }
        }).start();
    }

    void loadHisFromServer() {
        // Asks the server for history using the smallest local chat id. Each returned chat and its
        // messages are saved with addOrUpdate, then appended to data and sorted. A RET_CODE other
        // than 1, or an empty or null list, leaves everything unchanged.
        long lastId = application.chatSV.getMinId(application.user.getId());

        new ChatGetHisSev(application.user.getId(), lastId) {

            @Override
            public void handleResponse(ResObj resObj) {
                if (resObj.getRET_CODE() == 1) {
                    List<ChatM> list = resObj.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (ChatM chatM : list) {
                        application.chatSV.addOrUpdate(chatM);
                        List<ChatMesM> list2 = chatM.chatMess;
                        for (ChatMesM mesM : list2) {
                            application.chatMesSV.addOrUpdate(mesM);
                        }
                    }
                    if (data == null) {
                        data = new ArrayList<ChatM>();
                    }
                    data.addAll(list);

                    sort(data);
                    myAdapter.notifyDataSetChanged();
                }
            }
        }.GetHis();
    }

    void loadNewFromServer() {
        // Same flow as loadHisFromServer, but it passes the largest local chat id and calls GetNew
        // to fetch newer consultations.
        long lastId = application.chatSV.getMaxId(application.user.getId());

        new ChatGetHisSev(application.user.getId(), lastId) {

            @Override
            public void handleResponse(ResObj resObj) {
                if (resObj.getRET_CODE() == 1) {
                    List<ChatM> list = resObj.getData();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    for (ChatM chatM : list) {
                        application.chatSV.addOrUpdate(chatM);
                        List<ChatMesM> list2 = chatM.chatMess;
                        for (ChatMesM mesM : list2) {
                            application.chatMesSV.addOrUpdate(mesM);
                        }
                    }
                    if (data == null) {
                        data = new ArrayList<ChatM>();
                    }
                    data.addAll(list);
                    myAdapter.notifyDataSetChanged();
                    sort(data);
                    myAdapter.notifyDataSetChanged();
                }
            }
        }.GetNew();
    }

    // 按最后更新时间倒序
    public void sort(List<ChatM> list) {
        // Comparing rhs to lhs sorts by last update time in descending order. Rows updated at
        // 11:00 and 10:00, for example, are listed as 11:00 then 10:00.
        Collections.sort(list, new Comparator<ChatM>() {
            public int compare(ChatM lhs, ChatM rhs) {
                return rhs.getLastUpTime().compareTo(lhs.getLastUpTime());
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Only the footer row reacts to a click here: it loads the next local page.
        if (position == data.size()) {
            loadChatList();
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reports every key release as unhandled.
        return false;
    }

}
