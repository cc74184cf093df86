/*
 * Shows one doctor's profile screen. onCreate reads the doctor id and department from the
 * launching Intent, wires the click handlers, and posts a Runnable that sends a detail request.
 * That request's callback copies JSON fields into activity fields, then signals the Handler with
 * what 1 on success or 2 on failure. The Handler, on the main thread, pushes those fields into the
 * views: avatar, name, a title badge, hospital, info and three ratings. A separate service call
 * fills the weekly visiting table, and attention() toggles following the doctor using the
 * attentions list from the detail response.
 */
package com.pribefen.ybytv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.pribefen.ybytv.config.Utils;
import com.pribefen.ybytv.dialog.SelectAvatarDlg;
import com.pribefen.ybytv.doctor.ReservationConsultationActivity;
import com.pribefen.ybytv.doctor.TelephoneConsultationActivity;
import com.pribefen.ybytv.httpPro.GetDoctorDetailReq;
import com.pribefen.ybytv.httpPro.Request;
import com.pribefen.ybytv.models.DocWorkday;
import com.pribefen.ybytv.models.GradeDocM;
import com.pribefen.ybytv.models.OrderDocM;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.sweep.EncodingHandler;
import com.pribefen.ybytv.utils.ArrayUtil;
import com.pribefen.ybytv.utils.ImageLoader;
import com.pribefen.ybytv.utils.MyNumberFormat;
import com.pribefen.ybytv.webservice.DocAttentionSev;
import com.pribefen.ybytv.webservice.DocSev;
import com.pribefen.ybytv.webservice.OrderDocAddSev;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @function:医生详情界面
 *
 */
public class DoctorDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener{
	/**
	 * Created in onCreate and used by the Handler to load the avatar from the image URL into
	 * doc_head.
	 */
	public ImageLoader imageLoader;
	/**
	 * Taken from the "doc_id" Intent extra, falling back to 1 when the extra is absent; every
	 * request on this screen uses it.
	 */
	int doc_id;//医生ID
	private String doc_names;//医生名字
	/**
	 * Request codes passed to startActivityForResult by selectPic to tell a camera shot from a
	 * gallery pick.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;

	ImageView doc_head;//头像
	TextView doc_name;//医生名字
	ImageView doc_duty;//职称
	TextView doc_hostital;//所在医院
	TextView keshi;//科室
	TextView doc_info;//详细信息
	TextView txt_attention_num;//关注数量
	TextView gradeTotal_txt;//综合评分文本描述
	TextView grade1_txt;//服务态度文本描述
	TextView grade2_txt;//医生等级技术文本描述
	RatingBar ratingBarTotal;//评分综合编辑框
	RatingBar ratingBar1;//服务态度编辑框
	RatingBar ratingBar2;//医生技术水平编辑框
	
	//评分数据
	float grade1;//评分1（即服务态度）
	/**
	 * The A, MinA and MaxA values are the average, minimum and maximum of the comparison group;
	 * the Handler measures this doctor's grade against them.
	 */
	float grade1A;//评分1平均值
	float grade1MinA;//评分1 最小
	float grade1MaxA;//评分1 最大值
	
	float grade2;//评分2（即医生技术水平）
	float grade2A;//评分2平均值
	float grade2MinA;//评分2 最小值
	float grade2MaxA;//评分2 最大值
	
	/**
	 * The Handler turns each grade into a percentage by dividing by 5, so these grades are read on
	 * a 0 to 5 scale.
	 */
	float gradeTotal;//综合评分
	float gradeTotalA;//综合评分平均值
	float gradeTotalMinA;//最小
	float gradeTotalMaxA;//最大
	
	View detail_info;
	View docdetail_head;
	//页面元素
	ImageView btn_back;//返回按钮
	View service_attitude;
	View doctor_skill;

	MyApplication application;
	
	String doc_tel;//电话
	
	String name;//姓名
	String duty;//职务
	int doc_class;//医生级别
	int gender;
	String imageUrl;
	String image;
	String info;
	String workAdress;
	String depart;
	Bitmap imageview;
	
	int Dage;
	Bitmap Dpic;
	String Dtxt;
	
	String keshi_text;
	List<GradeDocM> gradeData=new ArrayList<GradeDocM>();
	int flag_ViewGrade_expland = 0;
	boolean flag_showFooter = true;
	int grade_page = 1;
	int grade_pcount = 5;
	
	int departId;
	String profession;//专业
	String adress;
	
	/**
	 * Static handle to the latest instance; onCreate finishes any earlier one so only one detail
	 * screen stays open.
	 */
	public static DoctorDetailActivity instence;
	
	//出诊时间表
	View workday;
	TextView zhou1am;
	TextView zhou1pm;
	TextView zhou2am;
	TextView zhou2pm;
	TextView zhou3am;
	TextView zhou3pm;
	TextView zhou4am;
	TextView zhou4pm;
	TextView zhou5am;
	TextView zhou5pm;
	TextView zhou6am;
	TextView zhou6pm;
	TextView zhou7am;
	TextView zhou7pm;
	
	private String yphone;
	private String ytxt;
	private Calendar date;
	private Calendar subdate;
	private int yage;
	private String date_s;
	private int sexId;
	
	Uri localPic;
	String base64_avatar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yishengxiangqing_layout);
		// The activity joins the application's activity list here and leaves it in onDestroy.
		application=(MyApplication) getApplication();
		application.acticitys.add(this);
		// Current time at creation, later stored as the user date of a reservation in addOrder.
		date=Calendar.getInstance();//当前时间
		Intent intent=getIntent();
		btn_back=(ImageView) findViewById(R.id.docdetail_back);
		btn_back.setOnClickListener(this);
		
		//页面唯一跳转实例
		if(instence!=null){
			instence.finish();
		}
		instence=this;
		
		//画中间删除线
		TextView view = (TextView)findViewById(R.id.mianfei);   
		TextView dianhuayuyue = (TextView)findViewById(R.id.dianhuayuyue);
		TextView menzheng = (TextView)findViewById(R.id.menzheng);
		dianhuayuyue.getPaint().setColor(Color.RED);//设置颜色
		menzheng.getPaint().setColor(Color.RED);//设置颜色
		dianhuayuyue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间删除线
		menzheng.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间删除线
		
		//服务态度
		service_attitude=findViewById(R.id.doctor_service_attitude);
		//医生过技术
		doctor_skill=findViewById(R.id.doctor_skill);
		imageLoader=new ImageLoader(this);
		// doc_id must be read before the runnable and loadDocWorkday run, because both send it to
		// the server.
		doc_id=intent.getIntExtra("doc_id", 1);
		doc_names=intent.getStringExtra("doc_name");
		// Initial department text from the Intent; a successful detail load replaces it with the
		// server's department.
		keshi_text=intent.getStringExtra("keshi");
		ratingBarTotal=(RatingBar)findViewById(R.id.introduceBar);
		ratingBar1=(RatingBar)findViewById(R.id.serviceBar);
		ratingBar2=(RatingBar)findViewById(R.id.doctorBar);
		doc_head=(ImageView)findViewById(R.id.detail_image);
		doc_name=(TextView)findViewById(R.id.detail_name);
		doc_duty=(ImageView)findViewById(R.id.detail_duty);
		doc_hostital=(TextView)findViewById(R.id.doc_hostital);
		keshi=(TextView)findViewById(R.id.keshi);
		doc_info=(TextView)findViewById(R.id.detail_info);
		txt_attention_num=(TextView)findViewById(R.id.detail_attention_num);
		gradeTotal_txt=(TextView)findViewById(R.id.introduce_data);
		grade1_txt=(TextView)findViewById(R.id.service_good);
		grade2_txt=(TextView)findViewById(R.id.doctor_class);
		LinearLayout dianhua = (LinearLayout)findViewById(R.id.dianhuazixun);
		LinearLayout yuyue = (LinearLayout)findViewById(R.id.yuyuejiuzheng);
		dianhua.setOnClickListener(this);
		yuyue.setOnClickListener(this);
		doc_head.setOnClickListener(this);
		findViewById(R.id.detail_attention).setOnClickListener(this);
		viewId=1;
		// Queues the runnable on the main thread, so the detail request starts only after onCreate
		// has returned.
		handler.post(runnable);//通过handler执行runnable加载医生详情
		// Sends D-pad focus from the back button, right or down, to the follow button.
		btn_back.setNextFocusRightId(R.id.detail_attention);
		btn_back.setNextFocusDownId(R.id.detail_attention);
		image_sweep=(ImageView)findViewById(R.id.image_sweep);
		try {
			// Renders a 350-pixel QR code; if encoding throws WriterException the image view is
			// simply left empty.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode("http://a.app.qq.com/o/simple.jsp?pkgname=com.pribefen.yby&g_f=991653", 350,this);
			image_sweep.setImageBitmap(qrCodeBitmap);
		} catch (WriterException e) {
		}
		loadDocWorkday();
	}
	ImageView image_sweep;
	/**
	 * 加载医生出诊时间
	 */
	private void loadDocWorkday(){
		// Looks up the fourteen cells of the week table, one morning and one afternoon per day,
		// before the request so the callback can fill them.
		workday = findViewById(R.id.workday);
		zhou1am=(TextView) findViewById(R.id.zhou1am);
		zhou1pm=(TextView) findViewById(R.id.zhou1pm);
		zhou2am=(TextView) findViewById(R.id.zhou2am);
		zhou2pm=(TextView) findViewById(R.id.zhou2pm);
		zhou3am=(TextView) findViewById(R.id.zhou3am);
		zhou3pm=(TextView) findViewById(R.id.zhou3pm);
		zhou4am=(TextView) findViewById(R.id.zhou4am);
		zhou4pm=(TextView) findViewById(R.id.zhou4pm);
		zhou5am=(TextView) findViewById(R.id.zhou5am);
		zhou5pm=(TextView) findViewById(R.id.zhou5pm);
		zhou6am=(TextView) findViewById(R.id.zhou6am);
		zhou6pm=(TextView) findViewById(R.id.zhou6pm);
		zhou7am=(TextView) findViewById(R.id.zhou7am);
		zhou7pm=(TextView) findViewById(R.id.zhou7pm);
		new DocSev(){
			@Override
			public void handleResponse(ResObj resObj) {
				// RET_CODE 1 fills the table, with a check mark for each slot whose flag is 1 and
				// blank text for any other value. Any other code hides the whole table. The local
				// workday shadows the field, so the field is reached through
				// DoctorDetailActivity.this.
				if(resObj.getRET_CODE()==1){
					DocWorkday workday=(DocWorkday) resObj.getData().get("key_workday");
					zhou1am.setText(	workday.getDay1A()==1?"√":"");
					zhou1pm.setText(	workday.getDay1P()==1?"√":"");
					zhou2am.setText(	workday.getDay2A()==1?"√":"");
					zhou2pm.setText(	workday.getDay2P()==1?"√":"");
					zhou3am.setText(	workday.getDay3A()==1?"√":"");
					zhou3pm.setText(	workday.getDay3P()==1?"√":"");
					zhou4am.setText(	workday.getDay4A()==1?"√":"");
					zhou4pm.setText(	workday.getDay4P()==1?"√":"");
					zhou5am.setText(	workday.getDay5A()==1?"√":"");
					zhou5pm.setText(	workday.getDay5P()==1?"√":"");
					zhou6am.setText(	workday.getDay6A()==1?"√":"");
					zhou6pm.setText(	workday.getDay6P()==1?"√":"");
					zhou7am.setText(	workday.getDay7A()==1?"√":"");
					zhou7pm.setText(	workday.getDay7P()==1?"√":"");
				}else{
					DoctorDetailActivity.this.workday.setVisibility(View.GONE);
				}
			}
		}.getWorkday(doc_id);
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		super.onFocusChange(v, hasFocus);
	}
	@Override
	public void onClick(View v) {
		// Routes taps by view id: back closes the screen, the picture ids open the picker, and the
		// consultation rows open other screens.
		switch (v.getId()) {
		case R.id.docdetail_back:
			finish();
			break;
		case R.id.mychat_question_bt_pic:
		case R.id.mychat_question_bt_pic2:	
			selectPic();
			break;
		case R.id.mychat_question_pic_del:
			// Clears both the picture Uri and its base64 form, which are the fields addOrder
			// reads.
			localPic=null;
			base64_avatar=null;
			break;
		case R.id.detail_attention:
			attention();
			break;
		case R.id.myquestion_yy_pic:
			selectPic();
			break;	
		case R.id.dianhuazixun:
			// Forwards the loaded doctor fields. Before the detail load finishes, name, duty,
			// doc_tel, image and workAdress are still null, and keshi is still the Intent value.
			Intent intent=new Intent(this,TelephoneConsultationActivity.class);
			intent.putExtra("doc_id", doc_id);
			intent.putExtra("doc_name",name);
			intent.putExtra("duty",duty);
			intent.putExtra("doc_tel", doc_tel);
			intent.putExtra("head",image);
			intent.putExtra("workAdress", workAdress);
			intent.putExtra("keshi",keshi_text);
			startActivity(intent);
			break;
		case R.id.yuyuejiuzheng:
			Intent intent2=new Intent(this,ReservationConsultationActivity.class);
			intent2.putExtra("doc_id", doc_id);
			intent2.putExtra("doc_name",name);
			intent2.putExtra("duty",duty);
			intent2.putExtra("doc_tel", doc_tel);
			intent2.putExtra("head",image);
			intent2.putExtra("workAdress", workAdress);
			intent2.putExtra("keshi",keshi_text);
			startActivity(intent2);
			break;    
		default:
			break;
		}
	}
	public void addOrder(){
		// Sends the reservation fields with the user id and doc_id. On RET_CODE 1 it mirrors the
		// order locally, opens its detail page and closes this screen. On RET_CODE 0 it shows a
		// timeout message; other codes show nothing.
		new OrderDocAddSev(application.user.getId(),sexId,yage,ytxt,base64_avatar,yphone,date_s,doc_id){
			public void handleResponse(ResObj resObj){
				if(resObj.RET_CODE==1){
					show(getResources().getString(R.string.post_success));//"提交成功"
					// The server-assigned id is kept so the local copy and the detail page refer
					// to the same order.
					long id=resObj.id;
					OrderDocM obj=new OrderDocM();
					obj.setId(id);
					// No doctor date or reply exists yet, so these stay null or empty and the
					// order starts as unread with the user-added flag.
					obj.setdDate(null);
					obj.setDid(DoctorDetailActivity.this.doc_id);
					obj.setdName(DoctorDetailActivity.this.doc_names);
					obj.setdWords("");
					obj.setFlag(OrderDocM.flag_UserAdd);
					obj.setLastUpdateTime(Calendar.getInstance());
					obj.setReaded(0);
					obj.setUage(yage);
					obj.setuDate(date);
					obj.setUgender(sexId);
					obj.setUid(application.user.getId());
					obj.setuName(application.user.getuName());
					// Stores the picture Uri as a string, or an empty string when no picture was
					// chosen.
					obj.setLocalPic(localPic!=null?localPic.toString():"");
					obj.setuPostTime(Calendar.getInstance());
					obj.setuTel(yphone);
					obj.setuWords(ytxt);
					// Adding the order to the application's shared list makes it available
					// elsewhere without refetching.
					application.orderDocSV.add(obj);
					//跳到预约详情页
					Intent intent=new Intent(DoctorDetailActivity.this,OrderDocDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
	    			finish();
				}else if(resObj.RET_CODE==0){
					show(getResources().getString(R.string.notify_connectserver_fail));//"服务器访问超时"
				}
			}
		}.excute();
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the thread that creates the
	 * activity, the main thread, where the views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 加载成功
				imageLoader.DisplayImage(image, doc_head);//显示头像
				doc_name.setText(name+"");//显示姓名
				// Badge choice, for example: "副主任医师" contains 主任 but also 副主任, so the first branch
				// fails and icon 02 is used. A plain 主任 gives 01, 专家 gives 03, empty text gives
				// 03, and anything else gives 01.
				if(TextUtils.isEmpty(duty)){//职务为空
					doc_duty.setBackgroundResource(R.drawable.icon_doctortitle03);
				}else{
					if((duty.contains("主任")||duty.contains("主任医师"))&&!duty.contains("副主任")){//主任医生
						doc_duty.setBackgroundResource(R.drawable.icon_doctortitle01);
					}else if(duty.contains("副主任")||duty.contains("副主任医师")){//副主任医生
						doc_duty.setBackgroundResource(R.drawable.icon_doctortitle02);
					}else if(duty.contains("专家")){//专家
						doc_duty.setBackgroundResource(R.drawable.icon_doctortitle03);
					}else{
						doc_duty.setBackgroundResource(R.drawable.icon_doctortitle01);
					}
				}
				keshi.setText(keshi_text);//科室
				doc_hostital.setText(workAdress);//显示工作地点
				// The full-width spaces indent the first line of the description.
				doc_info.setText("　　"+info);//详细信息
				ratingBarTotal.setRating(gradeTotal);
			     ratingBar1.setRating(grade1);
			     ratingBar2.setRating(grade2);
			     // Converts each 0 to 5 grade to a percentage, for example gradeTotal 4.5 gives
			     // 4.5/5*100 = 90, which is then converted with MyNumberFormat.toInt.
			     int s = MyNumberFormat.toInt(gradeTotal/5*100);
			     gradeTotal_txt.setText(s+"");
			     s = MyNumberFormat.toInt(grade1/5*100);
			     grade1_txt.setText(s+"");
			     s = MyNumberFormat.toInt(grade2/5*100);
			     grade2_txt.setText(s+"");
				
				/**
				 *评分的各个平均值 
				 */
			     String compare = getResources().getString(R.string.grade_compare);
			     String compare2 = getResources().getString(R.string.grade_compare2);
			     // Above average, the lead is scaled by the gap to the group maximum, for example
			     // grade 4.5, average 4.0, max 5.0 gives 0.5/1.0 = 0.5. Equal values enter neither
			     // branch.
			     if(gradeTotal-gradeTotalA>0){//如果综合评分大于此类的平均分
			    	 float compareTotal_v = (gradeTotal-gradeTotalA)/(gradeTotalMaxA-gradeTotalA);
			    	 compareTotal_v = MyNumberFormat.to2(compareTotal_v);
			    	 compare.replace("@", compareTotal_v+"");
			     }else if(gradeTotal-gradeTotalA<0){
			    	 // Below average, the shortfall is scaled by the gap to the group minimum, for
			    	 // example grade 3.5, average 4.0, min 3.0 gives 0.5/1.0 = 0.5.
			    	 float compareTotal_v = (gradeTotalA-gradeTotal)/(gradeTotalA-gradeTotalMinA);
			    	 compareTotal_v = MyNumberFormat.to2(compareTotal_v);
			    	 compare2.replace("@", compareTotal_v+"");
			     }
			     
			     if(grade1-grade1A>0){//如果评分1大于此类的平均分
			    	 float compare1_v = (grade1-grade1A)/(grade1MaxA-grade1A);
			    	 compare1_v = MyNumberFormat.to2(compare1_v);
			    	 compare.replace("@", compare1_v+"");
			     }else if(grade1-grade1A<0){
			    	 float compare1_v = (grade1A-grade1)/(grade1A-grade1MinA);
			    	 compare1_v = MyNumberFormat.to2(compare1_v);
			    	 compare2.replace("@", compare1_v+"");
			     }
			     
			     if(grade2-grade2A>0){//如果评分2大于此类的平均分
			    	 float compare2_v = (grade2-grade2A)/(grade2MaxA-grade2A);
			    	 compare2_v = MyNumberFormat.to2(compare2_v);
			    	 compare.replace("@", compare2_v+"");
			     }else if(grade2-grade2A<0){
			    	 float compare2_v = (grade2A-grade2)/(grade2A-grade2MinA);
			    	 compare2_v = MyNumberFormat.to2(compare2_v);
			    	 compare2.replace("@", compare2_v+"");
			     }
				break;
			case 2:// 获取数据失败
				// Covers a non-1 RET_CODE, a JSONException, or a response that is not a
				// JSONObject.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();//"服务器错误"
				break;
			default:
				break;
			}
		}

	};

	Runnable runnable = new Runnable() {
		public void run() {
	    	new GetDoctorDetailReq(getApplicationContext(),doc_id){
					public void handleResponse(Request req,Object obj){
					super.handleResponse(req,obj);
					// An empty response sends what 3, which handleMessage routes to its default
					// branch, so nothing is shown.
					if(obj==null){//无数据
						handler.sendEmptyMessage(3);
					}else if(obj instanceof JSONObject){
						JSONObject data=(JSONObject)obj;
						try {
							int recode=data.getInt("RET_CODE");
							// Any missing key makes getString or getInt throw JSONException, which
							// is reported as what 2; fields already assigned keep their new
							// values.
							if(recode==1){
								profession=data.getString("doc_pross");//一级专业
								int sex=data.getInt("doc_sex");
								if(sex==1){
									
								}
								name=data.getString("doc_name");//姓名
								adress=data.getString("doc_hosName");//医院
								departId=data.getInt("departId");//科室ID
								depart=data.getString("doc_depart");//科室
								duty=data.getString("doc_duty");
								try {
									keshi_text = depart;
								} catch (Exception e) {
									e.printStackTrace();
								}
								image=data.getString("doc_image");//图片
								// The description is built as hospital, department and duty run
								// together, then a comma and the server's info text.
								info=adress+depart+duty+","+data.getString("doc_info");//详细信息
								doc_class=data.getInt("doc_class");//医生等级
								workAdress=data.getString("doc_hosName");
								doc_tel=data.getString("doc_tele");
								gradeTotal = Float.parseFloat(data.getString("gradeTotal"));
								grade1 = Float.parseFloat(data.getString("grade1"));
								grade2 = Float.parseFloat(data.getString("grade2"));
								gradeTotalA = Float.parseFloat(data.getString("gradeTotalA"));
								gradeTotalMinA = Float.parseFloat(data.getString("gradeTotalMin"));
								gradeTotalMaxA = Float.parseFloat(data.getString("gradeTotalMax"));
								grade1A = Float.parseFloat(data.getString("grade1A"));
								grade1MinA = Float.parseFloat(data.getString("grade1Min"));
								grade1MaxA = Float.parseFloat(data.getString("grade1Max"));
								grade2A = Float.parseFloat(data.getString("grade2A"));
								grade2MinA = Float.parseFloat(data.getString("grade2Min"));
								grade2MaxA = Float.parseFloat(data.getString("grade2Max"));
								
								
								// The server sends the ids of users following this doctor as one
								// string; attention() checks the current user against this list.
								String attentionsStr=data.getString("attentions");
								attentions=ArrayUtil.string2ListInt(attentionsStr);
								
								// Every field is assigned before the message is sent, so the
								// Handler sees the complete set.
								handler.sendEmptyMessage(1);//发送消息
							}else{
								handler.sendEmptyMessage(2);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					}else{
						handler.sendEmptyMessage(2);
					}
				}
			}.run();
		}

	};
	@Override
	protected void onResume() {
		Calendar cal = Calendar.getInstance();
		cal.get(Calendar.YEAR);
		cal.get(Calendar.MONTH);
		cal.get(Calendar.DAY_OF_MONTH);
		super.onResume();
	}
	public void show(String msg){
		// Short toast helper used by addOrder for server results.
		Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();;
	}
	
	/**
	 * Holds the follower user ids; it starts empty until the detail load fills it.
	 */
	List<Integer> attentions = new ArrayList<Integer>();
	/**
	 * 关注、取消关注医生
	 */
	void attention(){
		// An id of -1 means no one is logged in, so the login screen is shown instead of calling
		// the server.
		if(application.user.getId()==-1){
			application.showLogin(this);
			return;
		}
		// Membership decides the action: a user already in the list unfollows, otherwise the user
		// follows. The list changes only on RET_CODE 1, so a failed call leaves the next tap doing
		// the same action.
		if(ArrayUtil.listContainsInt(attentions, application.user.getId())){//取消关注
			new DocAttentionSev(doc_id,application.user.getId()){
				@Override
				public void handleResponse(ResObj resObj) {
					if(resObj.getRET_CODE()==1){
						Toast.makeText(DoctorDetailActivity.this, R.string.attention_cancel_success, Toast.LENGTH_SHORT).show();
						// The Integer cast selects remove(Object) instead of remove(int index), so
						// the user id is removed as a value, not used as a position.
						attentions.remove((Integer)application.user.getId());
					}else if(resObj.getRET_CODE()==0){
						Toast.makeText(DoctorDetailActivity.this, R.string.attention_cancel_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}.attentionCancel();
		}else{//加关注
			new DocAttentionSev(doc_id,application.user.getId()){
				@Override
				public void handleResponse(ResObj resObj) {
					if(resObj.getRET_CODE()==1){
						Toast.makeText(DoctorDetailActivity.this, R.string.attention_success, Toast.LENGTH_SHORT).show();
						attentions.add(application.user.getId());
					}else if(resObj.getRET_CODE()==0){
						Toast.makeText(DoctorDetailActivity.this, R.string.attention_fail, Toast.LENGTH_SHORT).show();
					}
				}
			}.attention();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	private File tempFile;
	private String getPhotoFileName() {
	    // The quoted IMG is literal, so names read IMG_ followed by date and time digits plus
	    // .jpg; two shots in the same second get the same name.
	    Date date = new Date(System.currentTimeMillis());
	    SimpleDateFormat dateFormat = new SimpleDateFormat(
	      "'IMG'_yyyyMMdd_HHmmss");
	    return dateFormat.format(date) + ".jpg";
	}
	private int viewId;
	/**
	 * 跳到对话框选择图片
	 */
	void selectPic(){
		// Position 0 launches the camera and tells it to write into tempFile under the chat
		// picture folder. Any other position opens a picker for any image type.
		new SelectAvatarDlg(DoctorDetailActivity.this) {
			@Override
			public void onSelect(int position) {
				if (position == 0) {
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					tempFile = new File(
							Utils.getChatPicPath(),
							getPhotoFileName());
					cameraintent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(
							cameraintent,
							PHOTO_REQUEST_TAKEPHOTO);
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(
							intent,
							PHOTO_REQUEST_GALLERY);
				}
				// The base onSelect runs after the launch, once the chosen intent has been
				// started.
				super.onSelect(position);
			}
		}.show();
	}
	@Override
	protected void onDestroy() {
		// Removes the activity from the application's list so that list does not keep it after
		// destruction.
		application.acticitys.remove(this);
		super.onDestroy();
	}
}
