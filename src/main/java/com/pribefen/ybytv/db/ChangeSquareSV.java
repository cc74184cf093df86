/*
 * Stores tab definitions in the ChangeSquare table, each row holding a tab id, a title and an
 * items JSON string. addAll swaps out the whole table inside one transaction, while queryAll and
 * queryAllToShow read rows back in tabId order. queryAllToShow also parses each row's items JSON
 * into MenueSet entries, splitting icon lists and coordinate strings. Every method is static and
 * reaches the database through the static ctx, so an instance has to be built before the first
 * call.
 */
package com.pribefen.ybytv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribefen.ybytv.models.ChangeSquare;
import com.pribefen.ybytv.models.MenueSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ChangeSquare表数据操作类
 *
 */
public class ChangeSquareSV{  
   //定义操作上下文
   static  Context ctx;
   /**
    * Shared by every call to addAll, which puts a new ContentValues here for each row it inserts.
    */
   static ContentValues cv;
   /**
    * 构造函数，创建新对象的时候被调用
    * @param context    上下文
    */
   public ChangeSquareSV(Context context) { 
      this.ctx = context;
   }
   /**
    * 自定义的函数。为了提高本类代码重用性，使用本方法打开DB
    * @return  打开的数据库
    */
   private static SQLiteDatabase openDB() {
	 SQLiteDatabase db  = DBOpenHelper.getDatabase(ctx);
	      return db;
		   
   }
   //删除所有数据
   public static boolean deletAll(){
	   SQLiteDatabase db =openDB();
	   // Returns true only if at least one row was deleted, so an empty table gives false.
	   return db.delete("ChangeSquare", null, null) > 0;
   }
	   /**
 * 添加新数据函数
 *
 * 
 * @return              插入成功返回true
 */ 
   public static boolean add(ChangeSquare obj){   
      
      ContentValues cv = new ContentValues();
      cv.put("items", obj.getItems()); 
      cv.put("tabId", obj.getTabId()); 
      cv.put("tabTitle", obj.getTabTitle()); 
      SQLiteDatabase db = openDB();
      return db.insert("ChangeSquare",
                          null,
                          cv) > 0;   
   }
   /**
    * 执行插入 ，先删除，再插入
    * @param jsonArray
    */

   public static void addAll(JSONArray jsonArray) {

	   SQLiteDatabase db=null;
		try {
			//执行添加
			db = openDB();
			db.beginTransaction();
			 db.delete("ChangeSquare", null, null); 
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json=jsonArray.getJSONObject(i);
				cv = new ContentValues();  
				
				  cv.put("items", json.getString("items")); 
				  cv.put("tabId", json.getString("tabId")); 
				  cv.put("tabTitle", json.getString("tabTitle")); 
				  
				db.insert("ChangeSquare", null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
 
		}finally{
			// db is null only when openDB threw before a transaction could begin, so no
			// endTransaction is owed then.
			if(db!=null){
				db.endTransaction();
			}
		}
				
					
	}
   
   
   
   
   /**查询所有数据*/
   public static ArrayList<ChangeSquare> queryAll(){

	      ArrayList<ChangeSquare> fblist = new ArrayList<>();
	      
	      SQLiteDatabase db = openDB();
	      Cursor c =  db.query("ChangeSquare", 
	    	null,
	          null,
	          null,
	          null, 
	          null, 
	          "tabId asc");
	      //游标不为空，将游标所指向的数据赋给对象数组
	 
	      if(c!=null&&c.getCount()>0){

	          while(c.moveToNext()){
	        	  
	        	  ChangeSquare obj = new ChangeSquare();
	        	  // Only items and tabTitle are copied; tabId is used for sorting but is not set
	        	  // on the objects.
	        	  obj.setItems(c.getString(c.getColumnIndex("items")));
	        	  obj.setTabTitle(c.getString(c.getColumnIndex("tabTitle")));
        	  
	        	  fblist.add(obj); 
	          }      
	      } 
	      if(c!=null){
	    	  c.close();
	      }
	      //返回数据查询结果
	 
	      return fblist;   
	   } 
   /**
    * Turns each row's items JSON array into MenueSet objects. itemIcons splits on ';' into an icon
    * array, and itemXy splits on ',' into four floats x1, y1, x2, y2. Example: "0.1,0.2,0.5,0.6"
    * sets x1=0.1, y1=0.2, x2=0.5, y2=0.6.
    */
   public synchronized static ArrayList<ChangeSquare> queryAllToShow(){
	   ArrayList<ChangeSquare> cslist = new ArrayList<ChangeSquare>();
	      
	      SQLiteDatabase db = openDB();
	      Cursor c =  db.query("ChangeSquare", 
	    		  null,
	    		  null,
	    		  null,
	    		  null, 
	    		  null, 
	    		  "tabId asc");
	      //游标不为空，将游标所指向的数据赋给对象数组
	      
	      if(c!=null){
	    	  try {
			      if(c.getCount()>0){
			          while(c.moveToNext()){
			        	  
			        	  ChangeSquare cs = new ChangeSquare();
			        	  cs.setTabTitle(c.getString(c.getColumnIndex("tabTitle")));
			        	  String items =c.getString(c.getColumnIndex("items"));
			        	  cs.setItems(items);
			        	  
			        	  ArrayList<MenueSet> menueList =  new ArrayList<MenueSet>();
			        	  JSONArray jsonArray = new JSONArray(items);
			        	  for (int i = 0; i < jsonArray.length(); i++) {
			        		  MenueSet ms = new MenueSet();
			        		  JSONObject json = jsonArray.getJSONObject(i);
			        		  String itemIcons = json.getString("itemIcons");
			        		  String[] itemIconList = itemIcons.split(";");
			        		  ms.setItemIcons(itemIconList);
			        		  
			        		  ms.setItemTitle(json.getString("itemTitle"));
			        		  ms.setItemType(json.getInt("itemType"));
			        		  ms.setItemData(json.getString("itemData"));
			        		  ms.setItemVideos(json.getString("itemVideos"));
			        		  String itemXy = json.getString("itemXy");
			        		  // If there are fewer than four parts, or one is not a number, an
			        		  // exception is thrown. It is caught below, so the list comes back
			        		  // holding only the rows parsed before the bad one.
			        		  String[] itemXys = itemXy.split(",");
			        		  ms.setX1(Float.valueOf(itemXys[0]));
			        		  ms.setY1(Float.valueOf(itemXys[1]));
			        		  ms.setX2(Float.valueOf(itemXys[2]));
			        		  ms.setY2(Float.valueOf(itemXys[3]));
			        		  menueList.add(ms);
						}
			        	  cs.setMenueList(menueList);
			        	  cslist.add(cs);
			          } 
			          
			      }     
		      } catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(c!=null){
					c.close();
				}
			}
	      } 
	     
	      return cslist; 
   }
}
