/*
 * Lists the signed-in user's family members from application.user and lets the user pick one as
 * the active member, open an edit screen, or delete one through the user web service. The list is
 * re-read from application.user on every onResume, so changes saved by the add or edit screens
 * appear on return. Page in and out events are logged to userOpreationSV in onResume and onPause.
 * After a delete succeeds, the entry is removed from the local store, the user record is reloaded
 * and the list is refreshed in place.
 */
package com.pribefen.ybytv.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribefen.ybytv.MyApplication;
import com.pribefen.ybytv.R;
import com.pribefen.ybytv.db.UserSV;
import com.pribefen.ybytv.dialog.MyAppDialog;
import com.pribefen.ybytv.models.UserFamily;
import com.pribefen.ybytv.models.UserM;
import com.pribefen.ybytv.models.UserOperationConst;
import com.pribefen.ybytv.webservice.UserSev;

import java.util.List;

/**管理家庭成员
 */
public class FamilyActivity extends Activity implements View.OnClickListener {

	View  familyback;
	ListView familylv;
	/**
	 * Backing list for the adapter; it is null until the first onResume, and getCount treats null
	 * as zero rows.
	 */
	List<UserFamily> familydata;
	FADP familyadp;
	View  addfamily;
	MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family);
		familyback = findViewById(R.id.docdetail_back);
		familylv = (ListView) findViewById(R.id.family_lv);
		addfamily = findViewById(R.id.family_addnew);
		addfamily.setOnClickListener(this);
		application = (MyApplication) getApplication();
		familylv.setItemsCanFocus(true);
		familyadp = new FADP();
		familylv.setAdapter(familyadp);
		familyback.setOnClickListener(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		application.userOpreationSV.add( UserOperationConst.Page.family, "", UserOperationConst.PageEvent.in);
		familydata = application.user.getFamilyList();
		familyadp.notifyDataSetChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
		application.userOpreationSV.add( UserOperationConst.Page.family, "", UserOperationConst.PageEvent.out);
	}

	class FADP extends BaseAdapter {

		@Override
		public int getCount() {

			return familydata == null ? 0 : familydata.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(FamilyActivity.this).inflate(R.layout.family_item,
						null);
			}

			TextView txt = (TextView) convertView.findViewById(R.id.family_item);
			Button btn_ck = (Button) convertView.findViewById(R.id.btn_ck);
			Button btn_xg = (Button) convertView.findViewById(R.id.btn_xg);
			Button btn_del = (Button) convertView.findViewById(R.id.btn_del);
			TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
			// The tv_tab view is hidden only on the last row; e.g. with 3 members, row 2 hides it
			// and rows 0 and 1 show it.
			if(position == familydata.size() -1){
				tv_tab.setVisibility(View.INVISIBLE);
			}else {
				tv_tab.setVisibility(View.VISIBLE);
			}
			
			
			final UserFamily userFamily = familydata.get(position);
			// An entry with fId 0 is shown as the user themself, with the edit and delete buttons
			// hidden; because rows are recycled, the else branch must make both buttons visible
			// again for other entries.
			if(userFamily.getfId() == 0){
				txt.setText(R.string.me);
				btn_xg.setVisibility(View.GONE);
				btn_del.setVisibility(View.GONE);
			}else {
				txt.setText(userFamily.getfName()+ "");
				btn_xg.setVisibility(View.VISIBLE);
				btn_del.setVisibility(View.VISIBLE);
			}
			
			
			// Listeners are rebound on every getView call so a recycled row's buttons act on its
			// current position, not the one it was first built for.
			btn_ck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
				
					// Makes this entry the user's active family member, then closes the list.
					application.user.setFamily(familydata.get(position));
					
					finish();
					
				}

			});
			
			btn_xg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent in = new Intent(FamilyActivity.this, FamilyUpdateActivity.class);
					in.putExtra("uid", familydata.get(position).getUid());
					in.putExtra("fId", familydata.get(position).getfId());
					startActivity(in);
				}
			});
			
			btn_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MyAppDialog dd = new MyAppDialog(FamilyActivity.this, R.string.notify, R.string.delete_family) {

						@Override
						public void back(boolean is) {
							if (is) {
								// The request runs only after the dialog reports true; on code 1
								// the fId to remove and a new last-update time are read from the
								// response data.
								new UserSev() {

									@Override
									public void handleResponse(ResObj resObj) {
										if (resObj.getRET_CODE() == 1) {

											long fId = (Long) resObj.getData().get("k_fId");
											String lastUpdateTime = (String) resObj.getData().get(
													"k_lastUpdateTime");

											// The local delete, the update time and the user
											// reload must finish before familydata is re-read,
											// since the list comes from the reloaded
											// application.user.
											application.userFamilySV.delete(fId);

											application.userSV.setUpdateTime(application.user.getId(),
													lastUpdateTime);

											UserM userM = UserSV.get(application.user.getId());

											application.user = userM;

											familydata = null;
											familydata = application.user.getFamilyList();
											familyadp.notifyDataSetChanged();
											// Duration 0 is Toast.LENGTH_SHORT; result codes other
											// than 0 and 1 show no message.
											Toast.makeText(FamilyActivity.this, R.string.post_success, 0)
													.show();
											
										} else if (resObj.getRET_CODE() == 0) {
											Toast.makeText(FamilyActivity.this, R.string.post_fail, 0).show();
										}
									}

								}.deleteFamily(familydata.get(position).getUid(),
										familydata.get(position).getfId());
							}
						}

					};
					dd.show();
				}
			});
			
			

			return convertView;
		}

	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.docdetail_back:
			finish();
			break;
		case  R.id.family_addnew:
			startActivity(new Intent(this,FamilyAddActivity.class));
			break;
		}

	}
}
