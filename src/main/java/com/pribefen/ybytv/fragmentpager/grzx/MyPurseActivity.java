/*
 * Runs the wallet screen: it shows coupon and account balances and a banner picture, lets the user
 * choose a preset or typed recharge amount, and creates a recharge order whose pay URL is shown as
 * a QR code popup. onCreate binds the views and starts a GetPurseExcADPic request. Its answer goes
 * to handler as message 1, which loads the picture. The preset buttons fill chargeMoney;
 * payByweixin and payByZFB parse it through parseAmount and send a CreateCZ order with channel 1
 * or 2. onResume and handler message 2 write the balances from the user objects, and
 * onResume/onPause log page in and out events.
 */
package com.pribefen.ybytv.fragmentpager.grzx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.fragmentpager.webserver.CreateCZ;
import com.pribefen.ybytv.fragmentpager.webserver.GetCZList;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.popup.BaseActivity;
import com.pribefen.ybytv.popup.GetCZListPopup;
import com.pribefen.ybytv.popup.QRcodePopup;
import com.pribefen.ybytv.webservice.GetPurseExcADPic;
import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MyPurseActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Built by initImageLoader and read by handler message 1, so it must exist before the banner
     * response can arrive.
     */
    private DisplayImageOptions options;
    protected ImageLoader imageLoader;
    private MyApplication myApplication;
    private SmartImageView picimage;
    private TextView yue;
    private TextView kediyue;
    private TextView change10;
    private TextView change50;
    private TextView change100;
    private TextView change500;
    private TextView changeOther;
    private EditText chargeMoney;
    private TextView rechargeRecord;
    private ImageButton btn_back;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.my_purse_activity_layout);
        this.myApplication = MyApplication.instance;
        picimage = (SmartImageView) findViewById(R.id.picimage);
        yue= (TextView) findViewById(R.id.yue);
        kediyue = (TextView) findViewById(R.id.kediyue);
        change10 = (TextView) findViewById(R.id.change10);
        change50 = (TextView) findViewById(R.id.change50);
        change100 = (TextView) findViewById(R.id.change100);
        change500 = (TextView) findViewById(R.id.change500);
        changeOther = (TextView) findViewById(R.id.changeOther);
        rechargeRecord= (TextView) findViewById(R.id.rechargeRecord);
        chargeMoney= (EditText) findViewById(R.id.chargeMoney);
        change10.setOnClickListener(this);
        change50.setOnClickListener(this);
        change100.setOnClickListener(this);
        change500.setOnClickListener(this);
        rechargeRecord.setOnClickListener(this);
        changeOther.setOnClickListener(this);
        chargeMoney.setOnFocusChangeListener(this);
        chargeMoney.setOnClickListener(this);
        chargeMoney.setOnEditorActionListener(this);
        // Called before the banner request below is started, so imageLoader and options are set by
        // the time message 1 is handled.
        initImageLoader();
        // The field starts unfocusable, so it cannot gain focus and open the number popup through
        // onFocusChange until changeOther makes it focusable.
        chargeMoney.setFocusable(false);
        btn_back= (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        new GetPurseExcADPic(this){

            @Override
            public void handleResponse(ResObj resObj) {
                // The picture path is passed as the message object; handler, created on the main
                // thread, does the view update, whatever thread handleResponse runs on.
                handler.obtainMessage(1,resObj.getPicUrl()).sendToTarget();
            }
        }.excute();

    }
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Caches on disk, honours EXIF orientation, subsamples by powers of two, decodes as
        // RGB_565 (2 bytes per pixel instead of 4), clears the view before loading and fades in
        // over 100 ms.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rewritten on every resume so balances changed while another screen was open show on
        // return; handler message 2 writes the same two labels.
        kediyue.setText("优惠券："+myApplication.user.getMoneyGrand()+"元");
        yue.setText("账户余额："+application.user.getMoneyAccount()+"元");
        try {
            // Page-in event, paired with the page-out event in onPause; a failure is only printed
            // and does not stop the resume.
            application.userOpreationSV.add(UserOperationConst.Page.myPurseActivity,"",UserOperationConst.PageEvent.in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button is disabled until the order request answers, so repeated presses cannot create
     * duplicate orders. Every response path re-enables it. The amount is parsed from chargeMoney
     * once, before the order; the popup shows that same amount.
     */
    public void payByweixin(View view){

        // A null amount means the text was not a number; parseAmount has already shown the prompt
        // toast, so no order is made and the button stays clickable.
        final Float amount = parseAmount(view);
        if(amount == null){
            return;
        }
        view.setClickable(false);
        // Sends the user id, channel 1 and the parsed amount; the popup below receives the same
        // amount.
        new CreateCZ(this,myApplication.user.getId() , 1, amount){
            @Override
            public void handleResponse(ResObj resObj) {
                // No popup once the wallet is closed: its window is gone.
                if(resObj.getRET_CODE()==1 && !isFinishing()){
                    new QRcodePopup(){

                        @Override
                        public void back(boolean is) {
                            super.back(is);
                            if(is){
                                // When the popup reports true, message 2 rewrites the balance
                                // labels from the user objects; no new request is made here.
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }.getQRcodePopup(MyPurseActivity.this,view,resObj.getPayUrl(),amount,"钱包充值",R.string.weixingshaomiaofukuan);
                }else{
                    ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(),"请求支付失败！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                });

            }
        }.excute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            application.userOpreationSV.add(UserOperationConst.Page.myPurseActivity,"",UserOperationConst.PageEvent.out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as payByweixin but with channel 2; its popup does not override back, so nothing
     * refreshes the balances after this payment.
     */
    public void payByZFB(View view){

        final Float amount = parseAmount(view);
        if(amount == null){
            return;
        }
        view.setClickable(false);

        new CreateCZ(this, myApplication.user.getId(), 2, amount){
            @Override
            public void handleResponse(ResObj resObj) {
                if(resObj.getRET_CODE()==1 && !isFinishing()){
                    new QRcodePopup().getQRcodePopup(MyPurseActivity.this, view,resObj.getPayUrl(),amount,"钱包充值",R.string.zhifubaoshaomiaofukuan);
                }else{
                    ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(view.getContext(),"请求支付失败！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                ((Activity) view.getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setClickable(true);
                    }
                });

            }
        }.excute();
    }

    /**
     * Trimmed text such as " 50 " gives 50.0 and "12.5" gives 12.5; empty or non-numeric text
     * throws NumberFormatException, which shows the prompt toast and returns null so the caller
     * stops.
     */
    private Float parseAmount(View view){
        try {
            return Float.valueOf(chargeMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            Toast.makeText(view.getContext(), R.string.purse_input_money, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Only shows a toast; no order is created for this option.
     */
    public void payByMessage(View view){
        Toast.makeText(view.getContext(), "敬请期待！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Message 1 carries a picture path appended to a fixed base URL; message 2 rewrites both
     * balance labels. Any other what value is ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){
                case 1:
                    imageLoader.displayImage("http://www.images.example/" + msg.obj,picimage,options);
                    break;
                case  2:
                    kediyue.setText("优惠券："+myApplication.user.getMoneyGrand()+"元");
                    yue.setText("账户余额："+application.user.getMoneyAccount()+"元");


            }

        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.rechargeRecord:

                // Asks for the user's recharge records; a RET_CODE of 1 with a non-empty list
                // opens GetCZListPopup, an empty list gives a "no records" toast, and any other
                // code gives a load-failure toast.
                new GetCZList(this,myApplication.user.getId(),1,1){

                    @Override
                    public void handleResponse(ResObj resObj) {
                        if(resObj.getRET_CODE()==1){
                          if(  resObj.getZfList().size()>0){

                              // Both listener overrides are empty, so focus changes and clicks
                              // inside the list popup do nothing here.
                              new GetCZListPopup(){
                                  @Override
                                  public void onFocusChange(View v, boolean hasFocus) {

                                  }

                                  @Override
                                  public void onClick(View v) {

                                  }
                              }.getPopup(MyPurseActivity.this,v,resObj.getZfList());
                          }else{
                              ((Activity) v.getContext()).runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      Toast.makeText(MyPurseActivity.this, "暂时没有充值记录！", Toast.LENGTH_SHORT).show();
                                  }
                              });
                          }
                        }else{
                            ((Activity) v.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyPurseActivity.this, "加载数据失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }.excute();

                break;
            // Tapping the field opens numberPopup directly, the same call onFocusChange makes when
            // the field gains focus.
            case R.id.chargeMoney:
                numberPopup((EditText)v,false,true);
                break;
            case R.id.change10:
                // Each preset makes the field unfocusable again, so a later focus change cannot
                // open the number popup, and writes the amount as text, here "10".
                chargeMoney.setFocusable(false);
                chargeMoney.setText(String.valueOf(10));
                break;
            case  R.id.change50:
                chargeMoney.setFocusable(false);
                chargeMoney.setText(String.valueOf(50));
                break;
            case  R.id.change100:
                chargeMoney.setFocusable(false);
                chargeMoney.setText(String.valueOf(100));
                break;
            case  R.id.change500:
                chargeMoney.setFocusable(false);
                chargeMoney.setText(String.valueOf(500));
                break;
            case  R.id.changeOther:
                // Making the field focusable and requesting focus fires onFocusChange with
                // hasFocus true, which opens numberPopup for a typed amount.
                chargeMoney.setFocusable(true);
                chargeMoney.requestFocus();
                break;

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.chargeMoney:
                if(hasFocus){
                    numberPopup((EditText)v,false,true);
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action unconsumed, so the default handling runs.
        return false;
    }
}
