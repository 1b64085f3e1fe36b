/*
 * Turns a MaterialModel into the rows of a paper list, inserting one purchase header before the
 * first non-free entry when the permission state is 0 or -1. setData must run first: it has each
 * entry's item type assigned, rebuilds the row list through updateData and refreshes the list.
 * getView then picks one of four layouts by item type and binds title, question count and
 * progress. Row taps ask QuestionManager to create a practice, open a continue-or-redo dialog,
 * open the purchase page, or show an expiry or opening-time notice. The hosting PaperListActivity
 * supplies mode, paper type and the loading indicator.
 */
package com.valravia.student.ui.activities.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.student.ui.activities.question.PaperListActivity;
import com.valravia.student.ui.activities.question.manager.QuestionManager;
import com.valravia.student.ui.activities.question.model.BasePaperModel;
import com.valravia.student.ui.activities.question.model.MaterialModel;
import com.valravia.student.ui.utils.ActivityJumper;
import com.valravia.student.ui.viewsupport.ContinueDialog;
import com.valravia.zhikaotong.R;
import com.common.lib.dialog.AlertDialog;
import com.belveren.student.interfaces.OnClickListener;
import com.belveren.student.interfaces.impl.BaseClickListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class NewPaperListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept so the click handlers read the permission state when the row is tapped, not when it was
	 * bound.
	 */
	private MaterialModel materialModel;
	//新的数据结构  根据materialModel和权限情况包装构造数据，数据类型为列表项所需的BasePaperModel
	private List<BasePaperModel> data;
	/**
	 * Set by setData; the value 3 hides correct rate, divider and progress in free rows and
	 * switches the continue dialog to its "remember" wording.
	 */
	private int mode;
	private static final String TAG = NewPaperListAdapter.class.getSimpleName();

	public NewPaperListAdapter(Context context) {
		this.context = context;
		data = new ArrayList<>();
	}

	public void setData(MaterialModel data, int mode) {
		materialModel = data;
		// Must run before the rows are built, because getItemViewType picks each row's layout from
		// this item type.
		materialModel.assignationItemType();  //给MaterialData表项的itemtype变量赋值，用以判断表项类型
		this.mode = mode;
		int state = materialModel.getPermissionState();
		// States 0 and -1 get a purchase header and 1 does not; any other value matches no case,
		// so data keeps its previous rows, though the list is still refreshed below.
		switch (state) {
			case 0:{  //未购买
				updateData(true);
				break;
			}
			case -1:{  //已过期
				updateData(true);
				break;
			}
			case 1:{  //已购买
				updateData(false);
				break;
			}
		}
		notifyDataSetChanged();
	}

	//根据传入的参数，包装原始数据（去除/增加购买位），构造包含购买头、模块的数据
	private void updateData(boolean isAddBuyHeader) {
		// Cleared first so that repeated setData calls rebuild the rows instead of appending to
		// the old ones.
		data.clear();
		//如果数据需要包含购买位，则在第一个非免费项之前添加购买头，再添加最新modelData
		if(isAddBuyHeader){
			// Guarantees a single header: for entries free, free, paid, paid the rows become free,
			// free, header, paid, paid (count 5); if every entry is free, no header is added.
			boolean isAdd = false;
			for (MaterialModel.MaterialData md : materialModel.getList()) {
				if(!isAdd && !md.isFree()){
					BasePaperModel bpm = new BasePaperModel();
					bpm.setItemType(1);
					data.add(bpm);
					isAdd = true;
				}
				data.add(md);
			}
		}
		//否则直接添加
		else{
			for (MaterialModel.MaterialData md : materialModel.getList()) {
				data.add(md);
			}
		}
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public BasePaperModel getItem(int position) {
		if(data==null){
		    return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//根据position获取视图的type，未知类型按0处理
	@Override
	public int getItemViewType(int position) {
		int itemType = data.get(position).getItemType();
		// Maps anything outside 0..3 to 0, so such an entry is drawn with the free layout and cast
		// to MaterialData; the header row is a plain BasePaperModel with type 1 and never reaches
		// that cast.
		return (itemType >= 0 && itemType <= 3) ? itemType : 0;
	}

	//viewtype的种类 总共有多少种类型的view item
	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0..3), since the list keeps a separate
		// recycle pool per type; a smaller count could hand getView a convertView of another
		// layout and break the holder cast.
		return 4;
	}

	//注意：！！！view type一定不能重复 ！！！
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is reported to Bugly and the row returns whatever
        // convertView holds at that point, which can be null for a fresh row.
        try {
			BasePaperModel item = (BasePaperModel) getItem(position);     //获取当前item
			int itemViewType = getItemViewType(position);  				  //获取当前视图的类型id
			switch (itemViewType) {
				case 0:{  //免费
					final MaterialModel.MaterialData freeData = (MaterialModel.MaterialData) item;
					FreeViewHolder freeViewHolder;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_list_free, null);
						freeViewHolder = new FreeViewHolder();
						freeViewHolder.containerRl = convertView.findViewById(R.id.item_paper_list_free_rl_container);
						freeViewHolder.freeTv = convertView.findViewById(R.id.item_paper_list_free_tv);
						freeViewHolder.titleTv = convertView.findViewById(R.id.item_paper_list_free_tv_title);
						freeViewHolder.totalTv = convertView.findViewById(R.id.item_paper_list_free_tv_total);
						freeViewHolder.correctRateTv = convertView.findViewById(R.id.item_paper_list_free_tv_correct_rate);
						freeViewHolder.lineView = convertView.findViewById(R.id.item_paper_list_free_tv_line);
						freeViewHolder.progressLl = convertView.findViewById(R.id.item_paper_list_free_ll_progress);
						freeViewHolder.progressBar = convertView.findViewById(R.id.item_paper_list_free_pb_progress);
						// The holder is stored in the tag so that recycled views skip the
						// findViewById lookups.
						convertView.setTag(freeViewHolder);
					} else {
						freeViewHolder = (FreeViewHolder) convertView.getTag();
					}
					freeViewHolder.titleTv.setText(freeData.getName());
					freeViewHolder.totalTv.setText(String.format(context.getResources().getString(R.string.question_total), String.valueOf(freeData.getTotal())));

					// Mode 3 shows only title and count; other modes also show correct rate and a
					// progress bar.
					if(mode==3){
						freeViewHolder.correctRateTv.setVisibility(View.GONE);
						freeViewHolder.lineView.setVisibility(View.GONE);
						freeViewHolder.progressBar.setVisibility(View.GONE);
					} else {
						freeViewHolder.correctRateTv.setVisibility(View.VISIBLE);
						freeViewHolder.lineView.setVisibility(View.VISIBLE);
						freeViewHolder.correctRateTv.setText(String.format(context.getResources().getString(R.string.total_correct_rate), String.valueOf(freeData.getRightRate())));
						freeViewHolder.progressBar.setVisibility(View.VISIBLE);
						// Progress is done out of total, e.g. total 20 with doneTotal 5 fills a
						// quarter of the bar.
						freeViewHolder.progressBar.setMax(freeData.getTotal());
						freeViewHolder.progressBar.setProgress(freeData.getDoneTotal());
					}
					// Type 0 also covers entries with an unknown type, so the free badge follows
					// isFree rather than the row type.
					if (freeData.isFree()) {
						freeViewHolder.freeTv.setVisibility(View.VISIBLE);
					} else {
						freeViewHolder.freeTv.setVisibility(View.GONE);
					}
					// The listener is set on every bind so a recycled row never keeps the previous
					// item's handler.
					freeViewHolder.containerRl.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
						@Override
						public String onClick(View v) {
							// A current practice id of 0 means no practice exists yet for this
							// material. The casts require the context to be a PaperListActivity,
							// which supplies mode and paper type.
							if (0 == freeData.getCurrentPracticeId()) {
								//如果第一个章节没做，则创建
								((PaperListActivity) context).showLoading();
								QuestionManager.getInstance().createMaterialPractice(((PaperListActivity) context).getMode(), freeData.getMaterialId(),((PaperListActivity) context).getPaperType());
							} else {
								//如果做了，则弹出dialog，询问用户是否继续上次进度，或者干脆重来
								showContinueDlg(freeData.getCurrentPracticeId());
							}
							return null;
						}
					}));
					break;
				}
				case 1:{  //购买头
					BuyViewHolder buyViewHolder;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_list_buy, null);
						buyViewHolder= new BuyViewHolder();
						buyViewHolder.buyBtn = convertView.findViewById(R.id.item_paper_list_buy_btn);
						convertView.setTag(buyViewHolder);
					} else {
						buyViewHolder = (BuyViewHolder) convertView.getTag();
					}

					buyViewHolder.buyBtn.setOnClickListener(new BaseClickListener(context,false, new OnClickListener() {
						@Override
						public String onClick(View v) {
							// -1 means the permission expired, so the button shows a notice
							// instead of opening the purchase page.
							if(materialModel.getPermissionState()==-1){
								showExpiredDlg();
							} else {
								ActivityJumper.intoBuyPaper(context);
							}
							return null;
						}
					}));
					break;
				}
				case 2:{  //付费
					final MaterialModel.MaterialData payData = (MaterialModel.MaterialData)item;
					PayViewHolder payViewHolder;
					if (convertView == null) {
						convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_list_pay, null);
						payViewHolder = new PayViewHolder();
						payViewHolder.containerTv = convertView.findViewById(R.id.item_paper_list_pay_rl_container);
						payViewHolder.titleTv = convertView.findViewById(R.id.item_paper_list_pay_tv_title);
						payViewHolder.lockIv = convertView.findViewById(R.id.item_paper_list_pay_iv_lock);
						convertView.setTag(payViewHolder);
					} else {
						payViewHolder = (PayViewHolder) convertView.getTag();
					}

					payViewHolder.titleTv.setText(payData.getName());

					payViewHolder.containerTv.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
						@Override
						public String onClick(View v) {
							// Only purchased content opens; for other states the tap does nothing
							// and the header button is the way to buy.
							if(materialModel.getPermissionState()==1){
								if (0 == payData.getCurrentPracticeId()) {
									//如果第一个章节没做，则创建
									((PaperListActivity) context).showLoading();
									QuestionManager.getInstance().createMaterialPractice(((PaperListActivity) context).getMode(), payData.getMaterialId(),((PaperListActivity) context).getPaperType());
								} else {
									//如果做了，则弹出dialog，询问用户是否继续上次进度，或者干脆重来
									showContinueDlg(payData.getCurrentPracticeId());
								}
							}
							return null;
						}
					}));
					break;
				}
				case 3:{  //未开放
					final MaterialModel.MaterialData openData = (MaterialModel.MaterialData) item;
					NotOpenViewHolder notOpenViewHolder;
					if (convertView == null) {
						// Reuses the pay layout, but as its own view type it has its own recycle
						// pool, so a recycled view here always carries a NotOpenViewHolder tag.
						convertView = LayoutInflater.from(context).inflate(R.layout.item_paper_list_pay, null);
						notOpenViewHolder = new NotOpenViewHolder();
						notOpenViewHolder.containerTv = convertView.findViewById(R.id.item_paper_list_pay_rl_container);
						notOpenViewHolder.titleTv = convertView.findViewById(R.id.item_paper_list_pay_tv_title);
						notOpenViewHolder.lockIv = convertView.findViewById(R.id.item_paper_list_pay_iv_lock);
						convertView.setTag(notOpenViewHolder);
					} else {
						notOpenViewHolder = (NotOpenViewHolder) convertView.getTag();
					}
					notOpenViewHolder.titleTv.setText(openData.getName());
					notOpenViewHolder.containerTv.setOnClickListener(new BaseClickListener(context, false, new OnClickListener() {
						@Override
						public String onClick(View v) {
							// With permission granted, the dialog shows when this material opens;
							// otherwise the tap is ignored.
							if(materialModel.getPermissionState()== 1) {
								showOpenTimeDlg(openData.getOpenTime());
							}
							return null;
						}
					}));
					break;
				}
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
		}
		return convertView;
	}


	/**
	 * The id is the current practice id of the tapped row, so it is never 0 here.
	 */
	private void showContinueDlg(final int id) {
		ContinueDialog continueDialog = new ContinueDialog(context);
		if (mode == 3) {
			continueDialog.setContentText(context.getString(R.string.continue_last_time_remember));
			continueDialog.setRedoText(context.getString(R.string.re_remember));
		} else {
			continueDialog.setContentText(context.getString(R.string.continue_last_time));
			continueDialog.setRedoText(context.getString(R.string.re_answer));
		}
		continueDialog.setContinueListener(new ContinueDialog.OnClickListener() {
			@Override
			public void onClick(ContinueDialog dialog) {
				((PaperListActivity) context).showLoading();

				//章节练习和套卷练习 请求数据的接口实现有所不同
				if (((PaperListActivity) context).getPaperType() == 1) {
					// Chapter practice (paper type 1) and full-paper practice load the saved
					// practice through different QuestionManager calls, each taking the id as a
					// string.
					QuestionManager.getInstance().getPracticeDetailChapter(String.valueOf(id));
				} else {
					QuestionManager.getInstance().getPracticeDetailPaper(String.valueOf(id));
				}
			}
		});
		continueDialog.setRedoListener(new ContinueDialog.OnClickListener() {
			@Override
			public void onClick(ContinueDialog dialog) {
				((PaperListActivity) context).showLoading();
				// Redo passes the same practice id as an int.
				QuestionManager.getInstance().redoPaper(id);
			}
		});
		// Cancel only closes the dialog; no request is made.
		continueDialog.setCancelListener(new ContinueDialog.OnClickListener() {
			@Override
			public void onClick(ContinueDialog dialog) {

			}
		});
		continueDialog.show();
	}

	/**
	 * Single-button notice: outside taps do not close it, while the back key and the confirm
	 * button do.
	 */
	private void showExpiredDlg() {
		AlertDialog dlg = new AlertDialog(context);
		dlg.showCancelButton(false);
		dlg.setCanceledOnTouchOutsidePanel(false);
		dlg.setContentText(context.getString(R.string.paper_is_expired_need_repay));
		dlg.setCancelable(true);
		dlg.setConfirmText(context.getString(R.string.ok));
		dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	private void showOpenTimeDlg(String time) {
		AlertDialog dlg = new AlertDialog(context);
		dlg.showCancelButton(false);
		dlg.setCanceledOnTouchOutsidePanel(false);
		// The opening time is inserted into the resource template as given, without parsing.
		dlg.setContentText(String.format(context.getString(R.string.paper_will_be_open), time));
		dlg.setCancelable(true);
		dlg.setConfirmText(context.getString(R.string.ok));
		dlg.setConfirmClickListener(new AlertDialog.OnClickListener() {
			@Override
			public void onClick(AlertDialog dialog) {
				dialog.dismiss();
			}
		});
		dlg.show();
	}

	/**
	 * Holds the views of a free row.
	 */
	class FreeViewHolder {
		RelativeLayout containerRl;
		TextView freeTv;//免费标识
		TextView titleTv;//标题
		TextView totalTv;//一共多少题
		TextView correctRateTv;//正确率
		View lineView;
		LinearLayout progressLl;//进度条容器
		ProgressBar progressBar;//进度条
	}

	class BuyViewHolder {
		Button buyBtn;//购买按钮
	}

	class PayViewHolder {
		RelativeLayout containerTv;
		TextView titleTv;//标题
		ImageView lockIv;
	}

	class NotOpenViewHolder{
		RelativeLayout containerTv;
		TextView titleTv;//标题
		ImageView lockIv;
	}

}
