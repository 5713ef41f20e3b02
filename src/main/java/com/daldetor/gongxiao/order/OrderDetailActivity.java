/*
 * Shows the detail of one instruction loaded from the server, with its attached images in a
 * four-column grid and its list of comments. onCreate records the screen in the static instance,
 * reads the intent extras in initView and then calls CommentList. CommentList sends a Volley GET
 * whose response fills the text views, refills listBeanImage and listBean, and picks the result
 * label from the status and the CURRENT extra. The edit icon opens OrderDetailEditorActivity after
 * two checks, and the result label opens OrderDetailResultActivity in submit or view mode. After a
 * comment is posted, OrderDetailEditorActivity calls CommentList through instance to reload this
 * screen.
 */
package com.daldetor.gongxiao.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.daldetor.gongxiao.R;
import com.daldetor.gongxiao.httpdate.AddressData;
import com.daldetor.gongxiao.httpdate.Myapplication;
import com.daldetor.gongxiao.page.Adapter.InstructAdapter;
import com.daldetor.gongxiao.page.AppClose;
import com.daldetor.gongxiao.page.BaseActivity;
import com.daldetor.gongxiao.page.Bean.InstructBean;
import com.daldetor.gongxiao.page.CustomGridView;
import com.daldetor.gongxiao.page.SpAccountListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 并办信息详情
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener {
    private ImageButton back;
    private TextView state, doname, jiezhidate, context, createname, date,detail_result;
    private TextView detail_namecreate_s;//抄送人
    private InstructAdapter adapter;
    private SpAccountListview listview;
    private ImageView edit_image;
    
    /**
     * Comment entries for the list view; CommentList clears it and refills it in the response
     * before handing it to InstructAdapter.
     */
    private List<InstructBean> listBean = new ArrayList<InstructBean>();
    /**
     * Image entries for the grid; GridAdaptero keeps this same list object, so each refill in
     * CommentList is what the grid reads.
     */
    private List<InstructBean> listBeanImage = new ArrayList<InstructBean>();
    private LinearLayout zlorder_la33;
    /**
     * Set in onCreate, so the most recently created detail screen is the one
     * OrderDetailEditorActivity reloads after a successful post.
     */
    public static OrderDetailActivity instance = null;//评论提交后用于刷新此界面
    private String instruction_id;
    private String instruction_user_id;
    private String ID;
    private String current;
    /**
     * Column width before scaling; gridInit multiplies it by the display density, e.g. 80 at
     * density 2.0 gives 160 pixels.
     */
    private float pixel = 80;
    private CustomGridView uploadPhotoGridview;
    private GridAdaptero imgAdapter;//适配器
    public List<Bitmap> imgListBitmap = new ArrayList<Bitmap>();
    /**
     * Each commenter name is wrapped in newlines, e.g. "\nA\n\nB\n", so onClick can search for
     * "\n" + name + "\n" and not match a name that is only part of a longer one.
     */
    private String pingLunName = "";//评论人姓名
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_detail);
        AppClose.getInstance().addActivity(this);
        instance = this;
        // initView must run before CommentList, because the request URL uses the ids read there
        // and the response writes into the views found there.
        initView();
        CommentList();
    }
    
    /**
     * CommentList clears listBeanImage at once and refills it only when the response arrives, so
     * the grid built here starts empty and is rebuilt by the response if images come back.
     */
    public void setChangeData(){
    	edit_image.setVisibility(View.VISIBLE);
		detail_result.setText("查看办理结果");
		CommentList();
		gridInit();
	
    }

    /**
     * Builds a new GridAdaptero on every call, over the shared listBeanImage, with a fixed four
     * columns whose width scales with screen density.
     */
    public void gridInit(){
		// 初始化Adapter
		imgAdapter = new GridAdaptero(this, listBeanImage);
		imgAdapter.setSelectedPosition(0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		float density = dm.density;
		
		ViewGroup.LayoutParams params = uploadPhotoGridview.getLayoutParams();
		
		uploadPhotoGridview.setLayoutParams(params);
		uploadPhotoGridview.setColumnWidth((int)((pixel) * density));
		
		uploadPhotoGridview.setNumColumns(4);
		
		uploadPhotoGridview.setAdapter(imgAdapter);
    }
    
    /**
     * Image URLs from the latest response, in server order. It is null until a response arrives
     * that has at least one image, and is passed to the result screen in view mode.
     */
    private String[] arrayImageTos;
    private void initView(){
    	//根据两个入口选择不同操作
    	current = getIntent().getStringExtra("CURRENT").toString();
    	instruction_id = getIntent().getStringExtra("instruction_id").toString();
    	instruction_user_id = getIntent().getStringExtra("instruction_user_id").toString();
		
    	zlorder_la33 = (LinearLayout) findViewById(R.id.zlorder_la33);
    	detail_result = (TextView) findViewById(R.id.detail_result);
    	edit_image = (ImageView) findViewById(R.id.detail_edit);
    	back = (ImageButton) findViewById(R.id.order_back);
    	doname = (TextView) findViewById(R.id.detail_name);
    	state = (TextView) findViewById(R.id.detail_state);
    	jiezhidate = (TextView) findViewById(R.id.detail_jiezhidate);
    	context = (TextView) findViewById(R.id.detail_context);
    	createname = (TextView) findViewById(R.id.detail_namecreate);
    	date = (TextView) findViewById(R.id.detail_date);
    	detail_namecreate_s = (TextView) findViewById(R.id.detail_namecreate_s);//抄送人
    	
    	uploadPhotoGridview = (CustomGridView) findViewById(R.id.ps_manmgeDetails_uploadPhotoGridview);//图片
    	
    	// CURRENT "1" and "2" both show the edit icon and differ only in the first label; the
    	// response may change the label again after loading.
    	if("1".equals(current)){
			edit_image.setVisibility(View.VISIBLE);
			detail_result.setText("提交办理结果");
		}
		if("2".equals(current)){
			edit_image.setVisibility(View.VISIBLE);
			detail_result.setText("查看办理结果");
		}
    	
        back.setOnClickListener(this);
        edit_image.setOnClickListener(this);
        detail_result.setOnClickListener(this);
        
        listview = (SpAccountListview) findViewById(R.id.detail_listview);
    }

    /**
     * Clears both lists at once, then sends a GET with the user and instruction ids as query
     * parameters on the shared Volley queue; Volley runs the listeners on the main thread, so they
     * can update views directly.
     */
    public void CommentList() {
    	listBean.clear();
    	listBeanImage.clear();
        String url = AddressData.URLhead + "?c=Instruction&a=get_instruction_detail&user_id="+instruction_user_id+"&instruction_id="+instruction_id;
        System.out.println("任务详情url:" + url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // errcode "0" means success; any other value shows the server's errorMessage.
                    // A missing key throws JSONException, which is only logged, so views set
                    // before that point keep their new values.
                    if (jsonObject.getString("errcode").equals("0")) {
                    	JSONObject ja1 = jsonObject.getJSONObject("data");
                        JSONObject ja = ja1.getJSONObject("instruction_detail");
                        	// Kept for the editor and result screens, which both receive it as the
                        	// "ID" extra.
                        	ID = ja.getString("ID");
                        	doname.setText(ja.getString("instruction_user_name"));
                            state.setText(ja.getString("status"));
                            jiezhidate.setText(ja.getString("by_the_time"));
                            context.setText(ja.getString("instruction_con"));
                            createname.setText(ja.getString("user_name"));
                            date.setText(ja.getString("add_time")+"创建");
                            detail_namecreate_s.setText(ja.getString("copied_to"));
                            //图片显示
                            if(!ja.getString("imgs").equals("null")){
                            	JSONArray instr = ja.getJSONArray("imgs");
                                if (instr.length() > 0) {
                                	// Sized to the image count; each "img" URL goes into a bean
                                	// for the grid and into arrayImageTos at the same index.
                                	arrayImageTos = new String[instr.length()];
                                    for (int i = 0; i < instr.length(); i++) {
                                    	InstructBean bean = new InstructBean();
                                    	bean.image = instr.getJSONObject(i).getString("img");
                                    	String img = instr.getJSONObject(i).getString("img");
                                        listBeanImage.add(bean);
                                        
                                        arrayImageTos[i] = img;//传值
                                        System.out.println("---------------detail-----图片-------"+arrayImageTos[i]);
                                    }
                                    
                                    // Runs only when at least one image came back; otherwise
                                    // arrayImageTos keeps its earlier value.
                                    gridInit();//网格初始化
                                }
                            }
                            
                            //如果是待执行和重办状态改变提交字样
                            String sta = ja.getString("status");
                            // onClick reads this label back to choose between submit and view
                            // mode, so the status decides the mode: "重办" or "待执行" gives the submit
                            // label and every other status gives the view label.
                            if(sta.equals("重办") || sta.equals("待执行")){
                            	detail_result.setText("提交办理结果");
                            }else{
                            	detail_result.setText("查看办理结果");
                            	if("1".equals(current)){
                        			edit_image.setVisibility(View.VISIBLE);
                        			detail_result.setText("查看办理结果");
                        		}
                            }
                            //待执行不显示按钮
                            if("2".equals(current) && sta.equals("待执行")){
                            	zlorder_la33.setVisibility(View.GONE);
                            }
                        
                        // Uses the same "null" text test for the comment array; each entry's
                        // commenter name is also added to pingLunName for the already-commented
                        // check.
                        if(!ja1.getString("instruction_msg").equals("null")){
                        	JSONArray jaArray = ja1.getJSONArray("instruction_msg");
                        	for (int i = 0; i < jaArray.length(); i++) {
                        		InstructBean Bean = new InstructBean();
                        		Bean.commentaries = jaArray.getJSONObject(i).getString("commentaries");
                        		Bean.add_time = jaArray.getJSONObject(i).getString("add_time");
                        		Bean.pinglun_name = jaArray.getJSONObject(i).getString("user_name");
                        		Bean.fractions = jaArray.getJSONObject(i).getString("fractions");
                        		pingLunName += "\n" + Bean.pinglun_name + "\n";
                        		listBean.add(Bean);
                        	}
                        	// The first successful load creates the adapter and attaches it,
                        	// clearing any adapter set before; later loads hand the refilled list
                        	// to the existing adapter through onChage.
                        	if (adapter == null) {
                        		adapter = new InstructAdapter(OrderDetailActivity.this, listBean, 3, "");
                        		if (listview != null) {
                        			listview.setAdapter(null);
                        			listview.setAdapter(adapter);
                        		}
                        	} else {
                        		adapter.onChage(listBean, 3, "");
                        	}
                        }
                    } else {
                        Toast.makeText(OrderDetailActivity.this, jsonObject.getString("errorMessage"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                volleyError.printStackTrace();
                Toast.makeText(OrderDetailActivity.this, "数据请求失败", Toast.LENGTH_SHORT).show();

            }
        });
        jsonObjectRequest.setTag("zlCommentList0");
        Myapplication.getHttpQueues().add(jsonObjectRequest);
    }


    @SuppressLint("InflateParams")
	public class GridAdaptero extends BaseAdapter {
    	private LayoutInflater listContainer; // 视图容器
        private boolean shape;
        private int selectedPosition = -1;// 选中的位置
        private Context context;
        private List<InstructBean> mlist;
        
        public GridAdaptero(Context context, List<InstructBean> alist) {
        	listContainer = LayoutInflater.from(context);
        	this.context = context;
            this.mlist = alist;
        }
        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public int getCount() {
            return mlist.size();
        }

        public Object getItem(int arg0) {
            return mlist.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @SuppressLint("InflateParams")
		public View getView(int position, View convertView,
                ViewGroup parent) {
        	ViewHoldero holder=null;
        	
            if (convertView == null) {
            	holder=new ViewHoldero();
                convertView = listContainer.inflate(R.layout.item_published_grida, null);
                holder.imageo = (ImageView)convertView.findViewById(R.id.item_grida_image);
                holder.bto = (Button)convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
                
            }else{
            	holder=(ViewHoldero) convertView.getTag();
            }
            
            //隐藏按钮
            holder.bto.setVisibility(View.GONE);
            if(mlist != null){
            	InstructBean bean = mlist.get(position);
            	//图片
            	Glide.with(parent.getContext()).load(bean.image).into(holder.imageo);
            }
            
            return convertView;
        }
    }
    /**
     * Caches the image and button of one grid cell so getView can avoid calling findViewById again
     * on reused cells.
     */
    public class ViewHoldero {
    	 public ImageView imageo;
         public Button bto;
    }
    
    
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_back:
                finish();
                break;
            case R.id.detail_edit:
            	// The executor name shown on screen is compared with the stored user_name
            	// preference; a match blocks commenting.
            	if(doname.getText().toString().equals(sps.getString("user_name","666"))){
            		Toast.makeText(OrderDetailActivity.this, "执行人无法评论", Toast.LENGTH_SHORT).show();
            		return;
            	}
            	// Uses the newline-wrapped names in pingLunName, so a user whose name is only part
            	// of another commenter's name is not blocked.
            	boolean alreadyCommented = pingLunName.contains("\n" + sps.getString("user_name","666") + "\n");
            	if(alreadyCommented){
            		Toast.makeText(OrderDetailActivity.this, "你已评论过", Toast.LENGTH_SHORT).show();
            		return;
            	}
                Intent intent = new Intent(OrderDetailActivity.this, OrderDetailEditorActivity.class);
            	intent.putExtra("instruction_id", instruction_id);
            	intent.putExtra("ID", ID);
            	// For status "重办" or "待执行" the editor gets the logged-in user's user_id; for any
            	// other status it gets the instruction_user_id from this screen's intent.
            	String stater = state.getText().toString();
            	if(stater.equals("重办") || stater.equals("待执行")){
            		intent.putExtra("instructionuserid", sps.getString("user_id", ""));
                }else{
                	intent.putExtra("instructionuserid", instruction_user_id);
                }
                startActivity(intent);
                break;
            case R.id.detail_result:
                Intent de_res = new Intent();
                de_res.setClass(OrderDetailActivity.this, OrderDetailResultActivity.class);
                de_res.putExtra("ID", ID);
                de_res.putExtra("instruction_id", instruction_id);
                // The label set by initView or the response chooses the mode: the submit label
                // sends "1", any other text sends "2" plus the image URLs when images have loaded.
                String resultLabel = detail_result.getText().toString();
                if (resultLabel.equals("提交办理结果")) {
                	de_res.putExtra("result", "1");//1:提交 2:查看
				} else{
					de_res.putExtra("result", "2");
					if(arrayImageTos != null){
						de_res.putExtra("ImageTos", arrayImageTos);
                        for (int i = 0; i < arrayImageTos.length; i++) {
                        	System.out.println("---------------detail-----图片跳转-------"+arrayImageTos[i]);
                        }
                        System.out.println("---------------detail-----图片跳转-------"+arrayImageTos.length);
					}
				}
                startActivity(de_res);
                break;
        }
    }
}
