/*
 * Shows the personal page: entries for collections, downloads, song database management and
 * settings, plus a membership area with an info panel, a WeChat QR payment panel and a card-code
 * payment panel. Member data reaches updateStatus from MemberManager's state-change callback, a
 * language change, or the cached result read when the page is shown. updateStatus picks which
 * panel is shown and then loads the package list. The chosen package starts a Handler loop that
 * redraws the payment QR code hourly, while a second loop polls the payment state every five
 * seconds until it reports success or the page is hidden.
 */
package com.zalrolio.vod.fragmentframe.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrolio.member.MemberManager;
import com.zalrolio.member.MemberSysManager;
import com.zalrolio.member.interfaces.MemberResultCb;
import com.zalrolio.vod.activity.MainActivity;
import com.zalrolio.vod.activity.SetupActivity;
import com.zalrolio.vod.dialog.dbManage.Dialog_managerSong;
import com.zalrolio.vod.fragmentframe.base.FrBaseFragment;
import com.zalrolio.vod.fragmentframe.base.FragmentUtil;
import com.zalrolio.vod.fragmentframe.core.CoreAnim;
import com.zalrolio.vod.skin.ResManager;
import com.zalrolio.vod.util.CreateQRImage;
import com.zalrolio.vod.util.HandlerUtil;
import com.zalrolio.vod.util.LogUtil;
import com.zalrolio.vod.util.PhoneInfo;
import com.zalrolio.vod.util.ViewUtil;
import com.zalrolio.vod.webservice.entity.MemberPackageResult;
import com.zalrolio.vod.webservice.entity.MemberPayResult;
import com.zalrolio.vod.webservice.entity.MemberResult;
import com.zalrolio.vod.webservice.entity.PackageInfo;
import com.sc.tv.vod.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragMine extends FrBaseFragment implements View.OnClickListener{
	
	private ResManager mResManager; 
	private View mView;
	
	private TextView mine_collect;
	private TextView mine_setup;
	
	/**
	 * Set when the collection page is opened, so the next time this page is shown focus goes back
	 * to the collection entry instead of the membership button.
	 */
	private boolean isIntoSong=false;
	
	/**
	 * 会员版本功能
	 */
	private View member_vip_view;//会员信息view
	private View weixinPay_view;//微信支付view
	private View cardPay_view;//会员卡功能
	
	private View pay_btn_view;
	
	private TextView weixinPay_originalMoney_tv;//原价
	private TextView weixinPay_money_tv;//特惠价格
	
	private TextView pay_qrcodeNo_tv;//获取二维码失败
	private ImageView pay_qrcode_iv;//微信二维码
	
	private TextView member_detail_expire_tv;//会员有效时间
	private TextView member_detail_no_tv;//机器号
	private Button member_detail_vip_bt;//开通会员
	private Button member_weixin_pay;//微信支付
	private CreateQRImage createQRImage;
		
	private EditText cardPay_no_et;
	private EditText cardPay_pass_et;
	
	/**
	 * Stays null until the package list loads; the QR refresh message does nothing without it.
	 */
	private PackageInfo mPackageInfo;//当前套餐
	/**
	 * Last non-null member result; every membership click handler shows a toast and does nothing
	 * while it is still null.
	 */
	private MemberResult mMemberResult;//当前用户信息
	/**
	 * Time of the last refresh request, used by getMemberResult to throttle repeated calls.
	 */
	private long clickTime=0;
	/**
	 * Empty until the first QR fetch succeeds; getPayState polls with whatever value is stored
	 * here.
	 */
	private String mPayStateUrl="";
	
	private static final int UPDATE_WEIXIN_QR=1;
	private static final int CHECK_WEIXIN_PAY=2;
	/**
	 * Runs both message loops on the main thread, because their callbacks update views directly.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_WEIXIN_QR:
				// Checking isHidden here is what ends the hourly loop once the page leaves the
				// screen.
				if(mPackageInfo!=null&&!isHidden()){
					MemberSysManager.getInstance().getMemberPayResult(mPackageInfo, new MemberSysManager.MemberPayResultCb() {
						
						@Override
						public void callback(MemberPayResult result) {
							if(result!=null&&result.getCode()==200){
								ViewUtil.isGONE(pay_qrcodeNo_tv, 1);
								createQRImage.createQRImage(result.getCodeUrl(),getActivity(),0);
								mPayStateUrl=result.getUrl();
								//更新成功延迟1小时后更新
								HandlerUtil.sendEmptyMessageDelayed(handler, UPDATE_WEIXIN_QR, 60*60*1000);
							}else{
								pay_qrcodeNo_tv.setText("获取套餐二维码失败");
								ViewUtil.isGONE(pay_qrcodeNo_tv, 0);
							}
						}
					});
					
				}else{
					// Clears any queued copy so a hidden page does not keep refreshing;
					// updateStatus restarts the loop.
					HandlerUtil.removeMessages(handler, UPDATE_WEIXIN_QR);
				}
				break;
			case CHECK_WEIXIN_PAY:
				// Polling stops while hidden; updateStatus or the pay buttons start it again
				// later.
				if(!isHidden()){
					getPayState();
				}else{
					HandlerUtil.removeMessages(handler, CHECK_WEIXIN_PAY);
				}
				break;
			}
		};
	};
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mResManager   = ResManager.getInstance();
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		
		initView(mView);
		
		return mView;
		
	}
	
	private void initView(View view) {
		mine_collect=(TextView)view.findViewById(R.id.mine_collect);
		mResManager.setText(mine_collect, R.string.collect,R.dimen.w_50);
		
		TextView mine_download=(TextView)view.findViewById(R.id.mine_download);
		mResManager.setText(mine_download, R.string.download,R.dimen.w_50);
		TextView mine_db_manage=(TextView)view.findViewById(R.id.mine_db_manage);
		mResManager.setText(mine_db_manage, R.string.musicManage,R.dimen.w_50);
		mine_setup=(TextView)view.findViewById(R.id.mine_setup);
		mResManager.setText(mine_setup, R.string.system_settings,R.dimen.w_50);
		
        mine_collect.setOnClickListener(this);
        mine_download.setOnClickListener(this);
    	mine_db_manage.setOnClickListener(this);
    	mine_setup.setOnClickListener(this);
    	
    	
    	/**
    	 * 会员功能
    	 */
    	{
    		member_vip_view=view.findViewById(R.id.member_vip_view);
    		weixinPay_view=view.findViewById(R.id.weixinPay_view);
    		cardPay_view=view.findViewById(R.id.cardPay_view);
    		pay_btn_view=view.findViewById(R.id.pay_btn_view);
    		
    		weixinPay_money_tv=(TextView)view.findViewById(R.id.weixinPay_money_tv);
    		weixinPay_originalMoney_tv=(TextView)view.findViewById(R.id.weixinPay_originalMoney_tv);
    		pay_qrcodeNo_tv=(TextView)view.findViewById(R.id.pay_qrcodeNo_tv);
    		// The QR drawer is sized 300 by 300, and the payment panels below start hidden until
    		// updateStatus decides which one to show.
    		ViewUtil.isGONE(pay_qrcodeNo_tv, 1);
    		
    		pay_qrcode_iv=(ImageView)view.findViewById(R.id.pay_qrcode_iv);
    		createQRImage=new CreateQRImage(pay_qrcode_iv, 300, 300, 0);
    		
    		ViewUtil.isGONE(weixinPay_view, 1);
    		ViewUtil.isGONE(cardPay_view, 1);
    		ViewUtil.isGONE(pay_btn_view, 1);
    		
    		member_detail_expire_tv=(TextView)view.findViewById(R.id.member_detail_expire_tv);
    		member_detail_no_tv=(TextView)view.findViewById(R.id.member_detail_no_tv);
    		member_detail_vip_bt=(Button)view.findViewById(R.id.member_detail_vip_bt);
    		member_detail_vip_bt.setOnClickListener(this);
    		
    		member_weixin_pay=(Button)view.findViewById(R.id.member_weixin_pay);
    		member_weixin_pay.setOnClickListener(this);
    		Button member_card_pay=(Button)view.findViewById(R.id.member_card_pay);
    		member_card_pay.setOnClickListener(this);
    		
    		Button cardPay_pass_bt=(Button)view.findViewById(R.id.cardPay_pass_bt);
    		cardPay_pass_bt.setOnClickListener(this);
    		cardPay_no_et=(EditText)view.findViewById(R.id.cardPay_no_et);
    		cardPay_pass_et=(EditText)view.findViewById(R.id.cardPay_pass_et);
    		
    		ResManager.setTextStrNotAddCache(member_detail_expire_tv, "", R.dimen.w_40);
    		ResManager.setTextStrNotAddCache(member_detail_no_tv, "", R.dimen.w_40);
    		mResManager.setText(member_detail_vip_bt, R.string.MemberRenewal,R.dimen.w_40);
    		
    		// Member results pushed by MemberManager go straight to updateStatus through
    		// mMemberResultCb.
    		MemberManager.getInstance().registerStateChangeListener(mMemberResultCb);
    		
    		ResManager.getInstance().registerLangChangeListener(new ResManager.LanguageChangeListener() {
  			  @Override
  			  public void languageChange() {
  				// Rebuilds the localized texts from the stored result; before any result arrives
  				// mMemberResult is null and updateStatus returns at once.
  				updateStatus(mMemberResult);
  			  }

  			});
    	}
	}
	
	private MemberResultCb mMemberResultCb=new MemberResultCb() {
		
		@Override
		public void startCallback(MemberResult result) {
			updateStatus(result);
		}
	}; 

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.mine_collect){
			isIntoSong=true;
			Bundle bundle = new Bundle();
			bundle.putInt("callback", 109);
			openPage("c", bundle, CoreAnim.none);
		}else if(v.getId()==R.id.mine_download){
			HandlerUtil.sendEmptyMessageDelayed(MainActivity.handler, 803, 0);
		}else if(v.getId() == R.id.mine_db_manage){
			Dialog_managerSong dialog_managerSong=new Dialog_managerSong(getActivity());
			dialog_managerSong.show();
		}else if(v.getId() == R.id.mine_setup){
			Intent intent=new Intent(getActivity(),SetupActivity.class);
			startActivity(intent);
		}else if(v.getId()==R.id.member_detail_vip_bt){//开通会员
			// Acts as a toggle: if the WeChat panel is gone it opens the payment layout, otherwise
			// it goes back to the member info layout.
			if(mMemberResult!=null){
				if(weixinPay_view.getVisibility()==View.GONE){
					ViewUtil.isGONE(weixinPay_view, 0);
					ViewUtil.isGONE(cardPay_view, 1);
					ViewUtil.isGONE(pay_btn_view, 0);
					ViewUtil.isGONE(member_vip_view, 1);
					ViewUtil.isGONE(member_detail_vip_bt, 1);
					member_weixin_pay.requestFocus();
					// Starts polling the payment state 5000 ms after the QR panel appears.
					HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_WEIXIN_PAY, 5000);
				}else{
					ViewUtil.isGONE(weixinPay_view, 1);
					ViewUtil.isGONE(pay_btn_view, 1);
					ViewUtil.isGONE(member_vip_view, 0);
					ViewUtil.isGONE(member_detail_vip_bt, 0);
					// Picks the button label from expires: a positive value means an existing
					// membership (renew), otherwise an open-membership label.
					if(mMemberResult!=null&&mMemberResult.getExpires()>0){
						member_detail_vip_bt.setText(getActivity().getString(R.string.MemberRenewal));
					}else{
						member_detail_vip_bt.setText(getActivity().getString(R.string.OpenMember));
					}
					// Leaving the payment layout cancels the pending poll, so no payment check
					// runs while the QR is hidden.
					HandlerUtil.removeMessages(handler,CHECK_WEIXIN_PAY);
				}
			}else{
				LogUtil.Toast(mActivity, "会员信息获取失败！");
			}
		}else if(v.getId()==R.id.member_weixin_pay){
			if(mMemberResult!=null){
				// Unlike the VIP button this only opens the WeChat layout; pressing it while the
				// layout is already shown does nothing.
				if(weixinPay_view.getVisibility()==View.GONE){
					ViewUtil.isGONE(weixinPay_view, 0);
					ViewUtil.isGONE(cardPay_view, 1);
					ViewUtil.isGONE(pay_btn_view, 0);
					ViewUtil.isGONE(member_vip_view, 1);
					ViewUtil.isGONE(member_detail_vip_bt, 1);
					member_weixin_pay.requestFocus();
					HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_WEIXIN_PAY, 5000);
				}
			}else{
				LogUtil.Toast(mActivity, "会员信息获取失败！");
			}
		}else if(v.getId()==R.id.member_card_pay){
			if(mMemberResult!=null){
				if(cardPay_view.getVisibility()==View.GONE){
					cardPay_no_et.requestFocus();
					ViewUtil.isGONE(cardPay_view, 0);
					ViewUtil.isGONE(weixinPay_view, 1);
					ViewUtil.isGONE(pay_btn_view, 0);
					ViewUtil.isGONE(member_vip_view, 1);
					ViewUtil.isGONE(member_detail_vip_bt, 1);
					// The card layout hides the QR, so the WeChat payment poll is cancelled here.
					HandlerUtil.removeMessages(handler, CHECK_WEIXIN_PAY);
				}
			}else{
				LogUtil.Toast(mActivity, "会员信息获取失败！");
			}
		}else if(v.getId()==R.id.cardPay_pass_bt){
			if(mMemberResult!=null){
				String no=cardPay_no_et.getText().toString();
				// The card number is checked first and then the password; an empty field only
				// shows a toast and sends nothing.
				if(TextUtils.isEmpty(no)){
					LogUtil.Toast(mActivity, "请输入卡号！");
				}else{
					String pass=cardPay_pass_et.getText().toString();
					if(TextUtils.isEmpty(pass)){
						LogUtil.Toast(mActivity, "请输入密码！");
					}else{
						MemberSysManager.getInstance().getMemberCardPayStateResult(no, pass, new MemberSysManager.MemberCardPayStateResultCb() {
							
							@Override
							public void callback(int code) {
								// Only code 200 clears both fields and refreshes the member data;
								// any other code leaves the typed values and shows no message.
								if(code==200){
									cardPay_no_et.setText("");
									cardPay_pass_et.setText("");
									getMemberResult();
								}
							}
						});
					}
				}
			
			}else{
				LogUtil.Toast(mActivity, "会员信息获取失败！");
			}
		}
	}
	
	@Override  
    public void onHiddenChanged(boolean hidden) {  
        super.onHiddenChanged(hidden);  
        //如果Fragment可见，进行主动获取焦点操作  
        if(!hidden) { 
        	// Each time the page becomes visible it registers itself with FragmentUtil, restores
        	// focus, wipes card input, and redraws from the member result MemberManager already
        	// holds.
        	FragmentUtil.setFragment(this);
        	if(isIntoSong){
        		isIntoSong=false;
        		mine_collect.requestFocus();
        	}else{
        		member_detail_vip_bt.requestFocus();
        	}
        	
        	//清除卡号和密码
        	cardPay_no_et.setText("");
        	cardPay_pass_et.setText("");
        	
        	// Reads with false here, while getMemberResult below asks with true, so the redraw
        	// uses the stored result before a refresh is requested.
        	MemberResult memberInfo = MemberManager.getInstance()
					.getMemberResult(false);
        	updateStatus(memberInfo);
        	
        	// The machine number shown is the Android ID in upper case.
        	member_detail_no_tv.setText(getString(R.string.machineNumber)+PhoneInfo.getANDROID_ID().toUpperCase());
		}
        
        // Runs on both hide and show; a non-null mine_collect means initView has already run, so
        // the views exist.
        if(mine_collect!=null){
        	getMemberResult();
        }
    }
	
	/**
	 * Drops calls that come less than 1000 ms apart: with clickTime at 5000, a call at 5600 is
	 * ignored and one at 6000 goes through. Since clickTime starts at 0, the first call always
	 * passes.
	 */
	private void getMemberResult() {
		long currTime=System.currentTimeMillis();
		if(currTime-clickTime>=1000){
			clickTime=currTime;
			MemberManager.getInstance().getMemberResult(
					true);
		}
	}

	/**
	 * A null result is ignored and the previous display is kept. A non-null one is stored and
	 * decides the layout: a non-member build, an expired membership, an active membership, or a
	 * membership never opened.
	 */
	private void updateStatus(MemberResult memberInfo) {
		if(memberInfo==null){
			return;
		}
		mMemberResult=memberInfo;
		// When MemberManager says no membership UI, only the info panel remains with a fixed text,
		// and any payment polling is cancelled.
		if(!MemberManager.getInstance()
				.isShowUI()){
				// Focus is moved off the button before the button is hidden, so focus does not sit
				// on a gone view.
				if(member_detail_vip_bt.isFocused()){
					mine_collect.requestFocus();
				}
				member_detail_vip_bt.setVisibility(View.GONE);
				
				String exprieTime=getActivity().getString(R.string.NotMemberVersion);
				member_detail_expire_tv.setText(exprieTime);
				
				ViewUtil.isGONE(member_vip_view, 0);
				ViewUtil.isGONE(weixinPay_view, 1);
				HandlerUtil.removeMessages(handler,CHECK_WEIXIN_PAY);
				ViewUtil.isGONE(cardPay_view, 1);
				ViewUtil.isGONE(pay_btn_view, 1);
		}else{
    		member_detail_vip_bt.setVisibility(View.VISIBLE);
			String exprieTime;
			if(memberInfo.getExpires()>0){
				// expires is read as epoch milliseconds and shown as a yyyy-MM-dd date.
				Date currentTime = new Date(memberInfo.getExpires());
            	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(currentTime);
				exprieTime = getActivity().getString(R.string.memberExprieTime,dateString);
				// Code 4 marks an expired membership: the expiry line gets an expired note and the
				// WeChat payment layout replaces the info panel.
				if(memberInfo.getCode()==4){
					exprieTime+="\n"+getActivity().getString(R.string.memberExpried);
					ViewUtil.isGONE(member_vip_view, 1);
        			ViewUtil.isGONE(weixinPay_view, 0);
        			ViewUtil.isGONE(cardPay_view, 1);
        			ViewUtil.isGONE(pay_btn_view, 0);
        			ViewUtil.isGONE(member_detail_vip_bt, 1);
        			// Focus changes and polling happen only while the page is visible, because
        			// updates can arrive from callbacks while it is hidden.
        			if(!isHidden()){
        				member_weixin_pay.requestFocus();
        				HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_WEIXIN_PAY, 5000);
        			}
				}else{
					// MemberManager decides whether an active membership is close enough to its
					// end to add a warning line.
					if(MemberManager.getInstance().isShowExpireWarn(memberInfo)){
						exprieTime+="\n"+getActivity().getString(R.string.memberExprieTimeout);
					}
					ViewUtil.isGONE(member_vip_view, 0);
        			ViewUtil.isGONE(weixinPay_view, 1);
        			ViewUtil.isGONE(cardPay_view, 1);
        			ViewUtil.isGONE(pay_btn_view, 1);
        			ViewUtil.isGONE(member_detail_vip_bt, 0);
        			if(!isHidden()){
        				member_detail_vip_bt.requestFocus();
        				HandlerUtil.removeMessages(handler,CHECK_WEIXIN_PAY);
        			}
				}
				member_detail_vip_bt.setText(getActivity().getString(R.string.MemberRenewal));
			}else{
				// A non-positive expires means no membership yet, so the payment layout opens
				// directly, as in the expired case.
				exprieTime=getActivity().getString(R.string.UnOpenMember);
				member_detail_vip_bt.setText(getActivity().getString(R.string.OpenMember));
				
				
				ViewUtil.isGONE(member_vip_view, 1);
    			ViewUtil.isGONE(weixinPay_view, 0);
    			ViewUtil.isGONE(cardPay_view, 1);
    			ViewUtil.isGONE(pay_btn_view, 0);
    			ViewUtil.isGONE(member_detail_vip_bt, 1);
    			if(!isHidden()){
    				member_weixin_pay.requestFocus();
    				HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_WEIXIN_PAY, 5000);
    			}
			}
    		member_detail_expire_tv.setText(exprieTime);
    		
    		
    		// The QR error text is hidden before the package list is fetched and is shown again
    		// only if a fetch fails.
    		ViewUtil.isGONE(pay_qrcodeNo_tv, 1);
    		
    		MemberSysManager.getInstance().getMemberPackList(new MemberSysManager.MemberPackListCb() {
				
				@Override
				public void callback(MemberPackageResult result) {
					if(result!=null&&result.getCode()==200){
						List<PackageInfo> packageLists = result.getPackageLists();
						if(packageLists!=null&&packageLists.size()!=0){
							PackageInfo mInfo=null;
							// Prefers the first 12-month package and falls back to the first
							// entry; months [1, 3, 12] pick 12, while [1, 3] pick 1.
							for(int i=0;i<packageLists.size();i++){
								PackageInfo packageInfo = packageLists.get(i);
								if(packageInfo.getMonth()==12){//默认选12个月的
									mInfo=packageInfo;
									break;
								}
							}
							if(mInfo==null){
								mInfo=packageLists.get(0);
							}
							mPackageInfo=mInfo;
							String endStr="";
							// Only a 12-month package gets the per-year suffix on both prices.
							if(mInfo.getMonth()==12){
								endStr="/年";
							}
							weixinPay_originalMoney_tv.setText("原价:￥"+mInfo.getOriginalMoney()+endStr);
							weixinPay_money_tv.setText("特惠:￥"+mInfo.getMoney()+endStr);
							// A zero delay draws the QR as soon as the handler runs, and that
							// message then reschedules itself hourly.
							HandlerUtil.sendEmptyMessageDelayed(handler, UPDATE_WEIXIN_QR, 0);
						}else{
							// An empty or missing list and a non-200 code both clear the prices
							// and show the same error text.
							pay_qrcodeNo_tv.setText("获取套餐信息失败");
							ViewUtil.isGONE(pay_qrcodeNo_tv, 0);
							weixinPay_originalMoney_tv.setText("");
							weixinPay_money_tv.setText("");
						}
					}else{
						pay_qrcodeNo_tv.setText("获取套餐信息失败");
						ViewUtil.isGONE(pay_qrcodeNo_tv, 0);
						weixinPay_originalMoney_tv.setText("");
						weixinPay_money_tv.setText("");
					}
				}
			});
		}
	}
	
	/**
	 * Checks the state URL stored by the last QR fetch. Success shows a toast and refreshes the
	 * member data. Any other code reschedules the check, so polling continues until success, a
	 * hidden page, or a layout change cancels it.
	 */
	private void getPayState(){
		MemberSysManager.getInstance().getMemberPayStateResult(mPayStateUrl, new MemberSysManager.MemberPayStateResultCb() {
			
			@Override
			public void callback(int code) {
				if(code==200){
					LogUtil.Toast(getActivity(), "支付成功");
					getMemberResult();
				}else{//继续监听
					HandlerUtil.sendEmptyMessageDelayed(handler, CHECK_WEIXIN_PAY, 5000);
				}
			}
		});
	}
	
	/**
	 * Gives focus to the first visible panel, in the order info, card, WeChat, and returns false
	 * when none is visible, so the caller can handle focus itself.
	 */
	public boolean setVipBtnFocus(){
		boolean isDone=false;
		if(member_vip_view.getVisibility()==View.VISIBLE){
			isDone=true;
			member_detail_vip_bt.requestFocus();
		}else if(cardPay_view.getVisibility()==View.VISIBLE){
			isDone=true;
			cardPay_no_et.requestFocus();
		}else if(weixinPay_view.getVisibility()==View.VISIBLE){
			isDone=true;
			member_weixin_pay.requestFocus();
		}
		return isDone;
	}
	
	public void setSetupFocus(){
		mine_setup.requestFocus();
	}
	
	/**
	 * True while the WeChat QR payment panel is on screen.
	 */
	public boolean isShowWeiXinPay(){
		return weixinPay_view.getVisibility()==View.VISIBLE;
	}
}
