/*
 * Shows, in every row of a list, the details of the activity that ActivityManager currently holds
 * as the published activity: time, tag grid, city and district, sign-up count, partner avatars,
 * and a button that toggles between joining and cancelling. The row count comes only from the
 * constructor or setMcount, and getView ignores position, so every row renders the same activity.
 * A join tap builds a JoinActi from the activity and the user's current location, validates it,
 * and sends it to the server. A cancel tap sends a CancelActi. Server replies go to handlers
 * obtained from the owning OtherpublishFrag.
 */
package com.mivivik.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.mivivik.R;
import com.mivivik.activity.ActivityManager;
import com.mivivik.common.ActiConst;
import com.mivivik.common.OptConst;
import com.mivivik.common.Utility.ImageLoader;
import com.mivivik.common.Utility.Utilities;
import com.mivivik.common.Utility.WriteJson;
import com.mivivik.common.bean.acti.ActiPartnerRet;
import com.mivivik.common.bean.acti.ActivityAllRet;
import com.mivivik.common.bean.acti.CancelActi;
import com.mivivik.common.bean.acti.JoinActi;
import com.mivivik.component.RoundImageView;
import com.mivivik.user.UserManager;
import com.mivivik.validator.ValidationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * List adapter whose rows are all bound from ActivityManager's current activity rather than from
 * per-position data.
 */
public class OtherpublishAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Number of rows reported to the list, changed only through the constructor or setMcount.
     */
    private int mcount;
    private HashMap<ImageView,ListView> mapView = new HashMap<>();
    /**
     * The owning fragment; its own owner field is used as the Context for strings, dialogs and
     * avatar views.
     */
    private OtherpublishFrag owner;
    /**
     * The Fragment argument is cast to OtherpublishFrag, so passing any other fragment type fails
     * here with a ClassCastException.
     */
    public OtherpublishAdapter(Context context, int count, Fragment fg){
        mInflater = LayoutInflater.from(context);
        mcount = count;
        owner = (OtherpublishFrag)fg;
    }

    /**
     * The list asks for exactly this many rows, whatever the current activity contains.
     */
    public int getCount() {
        return mcount;
    }

    public void setMcount(int mcount) {
        this.mcount = mcount;
    }

    /**
     * No per-row item or id is exposed, since all rows show the same activity.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Both branches bind the same fields. A recycled view must have its button text, button
     * visibility and congratulation text reset first, because a previous bind may have changed
     * them.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {

            // Re-read on every call, so the row reflects whatever activity ActivityManager holds
            // at bind time.
            final ActivityAllRet acti = ActivityManager.instance().getCurPublish().getActi();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = mInflater.inflate(R.layout.other_publish_item, null);
            final TextView btn_join = (TextView) convertView.findViewById(R.id.txt_other_publish_join);
            final TextView txt_gongxi = (TextView)convertView.findViewById(R.id.txt_other_publish_gongxi);
            txt_gongxi.setVisibility(View.INVISIBLE);
            btn_join.setText(owner.owner.getString(R.string.app_other_publish_join));
            // Once the activity is in the selected state, the join button is hidden and a message
            // shows that the publisher (the activity's user name) picked this user. No click
            // listener is attached in that case.
            if(acti.getActi().getActi_status() == ActiConst.ACTI_STATUS_SEL_GOING){
                btn_join.setVisibility(View.INVISIBLE);
                txt_gongxi.setVisibility(View.VISIBLE);
                txt_gongxi.setText(String.format("恭喜！%s已选中您与他共餐。",acti.getActi().getUser_name()));

            }else {
                //如果在里面，则显示为取消参加。
                for (ActiPartnerRet p: acti.getActiPartnerList()) {
                    // If the logged-in user's id is in the partner list, the button reads cancel
                    // instead of join. The button's text then decides what the click does.
                    if (p.getUser_id() == UserManager.instance().getUser().getId()) {
                        btn_join.setText(owner.owner.getString(R.string.app_other_publish_canceljoin));
                    }
                }

                btn_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps that Utilities treats as a fast double click are ignored, so one
                        // tap sends at most one request.
                        if (!Utilities.isFastDoubleClick()) {
                            // Join versus cancel is chosen by comparing the button's current text
                            // with the join string, ignoring case.
                            if (btn_join.getText().toString().equalsIgnoreCase(owner.owner.getString(R.string.app_other_publish_join))) {
                                // In this branch the current activity id is recorded only before a
                                // join. The recycled-view branch records it before both join and
                                // cancel.
                                ActivityManager.instance().setCurActi(acti.getActi().getId());
                                //1.参加操作。先进行判断
                                JoinActi ja = new JoinActi();
                                ja.setActiid(acti.getActi().getId());
                                ja.setPartner_city(UserManager.instance().getMyloc().getCity());
                                LatLng a = new LatLng(acti.getActi().getActi_latitude(), acti.getActi().getActi_longitude());
                                LatLng b = new LatLng(UserManager.instance().getMyloc().getLat(), UserManager.instance().getMyloc().getLng());
                                // Straight-line distance between the activity's coordinates and
                                // the user's location, as computed by AMap, truncated to an int.
                                // For example, 1234.8 becomes 1234.
                                ja.setPartner_distant((int) AMapUtils.calculateLineDistance(a, b));
                                ja.setPartner_district(UserManager.instance().getMyloc().getDistrict());
                                ja.setPartner_lat(UserManager.instance().getMyloc().getLat());
                                ja.setPartner_lont(UserManager.instance().getMyloc().getLng());
                                // A non-empty error string means the request is invalid: it is
                                // shown in a dialog and nothing is sent.
                                String errstr = ValidationManager.instance().valid(ja, OptConst.OPT_ADD);
                                if (errstr.length() > 0) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.owner);
                                    alertDialog.setTitle(owner.owner.getResources().getString(R.string.app_publish_title))
                                            .setMessage(errstr)
                                            .setPositiveButton(owner.owner.getResources().getString(R.string.app_ok),null)
                                            .show();
                                    return;
                                }

                                // The join payload is serialized to JSON and the reply goes to the
                                // fragment's join handler.
                                Utilities.SimpleSendMsg("/app/acti/jion", "joinacti", WriteJson.getJsonData(ja),owner.getJoinhandle());
                            } else {
                                // Cancelling needs only the activity id. The reply goes to the
                                // fragment's cancel handler.
                                CancelActi ca = new CancelActi();
                                ca.setActiid(acti.getActi().getId());
                                Utilities.SimpleSendMsg("/app/acti/canceljoin","canceljoin",WriteJson.getJsonData(ca),owner.getCancelhandle());
                            }

                        }
                    }
                });
            }

            TextView time = (TextView) convertView.findViewById(R.id.txt_other_publish_time_v);
            time.setText(acti.getActi().getActi_time());

            //content
            GridView gv = (GridView) convertView.findViewById(R.id.gv_other_publish_content);
            List<String> vtaglist = getseltagsList(acti.getActi().getActi_content());
            // The tag grid gets its own TagAdapter built from the activity content split into
            // tags.
            gv.setAdapter(new TagAdapter(owner.owner, vtaglist, 2,owner));
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

            //城市与区县
            TextView loc = (TextView) convertView.findViewById(R.id.txt_other_publish_potname);
            // City and district are joined with no separator.
            loc.setText(acti.getActi().getActi_city() + acti.getActi().getActi_district());

            //总报名人数
            TextView count = (TextView) convertView.findViewById(R.id.txt_other_publish_totlecount);
            // Sign-up count is the size of the partner list, shown in the message "%d people have
            // signed up".
            count.setText(String.format("已有%d人报名", acti.getActiPartnerList().size() ));

            LinearLayout mphotos = (LinearLayout)convertView.findViewById(R.id.id_photo);
            // Avatars are added or trimmed so the container holds one view per partner.
            addImageViews(mphotos,acti.getActiPartnerList());

        } else {
            // Recycled view: same binding as above, plus explicit resets of state left by an
            // earlier bind.
            final ActivityAllRet acti = ActivityManager.instance().getCurPublish().getActi();


            final TextView btn_join = (TextView) convertView.findViewById(R.id.txt_other_publish_join);
            // Reset to join before the partner check, so a row previously showing cancel is
            // correct for the current data.
            btn_join.setText(owner.owner.getString(R.string.app_other_publish_join));
            final TextView txt_gongxi = (TextView)convertView.findViewById(R.id.txt_other_publish_gongxi);
            txt_gongxi.setVisibility(View.INVISIBLE);

            //1.判断是否是已经选中状态。
            if(acti.getActi().getActi_status() == ActiConst.ACTI_STATUS_SEL_GOING){
                btn_join.setVisibility(View.INVISIBLE);
                txt_gongxi.setVisibility(View.VISIBLE);
                txt_gongxi.setText(String.format("恭喜！%s已选中您与他共餐。",acti.getActi().getUser_name()));

            }else {
                // Restores the button that an earlier selected-state bind may have hidden. A
                // freshly inflated view keeps its layout default instead.
                btn_join.setVisibility(View.VISIBLE);

                //如果在里面，则显示为取消参加。
                for (ActiPartnerRet p: acti.getActiPartnerList()) {
                    if (p.getUser_id() == UserManager.instance().getUser().getId()) {
                        btn_join.setText(owner.owner.getString(R.string.app_other_publish_canceljoin));
                    }
                }

                btn_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!Utilities.isFastDoubleClick()) {
                            // Here the current activity id is recorded before either request is
                            // built.
                            ActivityManager.instance().setCurActi(acti.getActi().getId());
                            if (btn_join.getText().toString().equalsIgnoreCase(owner.owner.getString(R.string.app_other_publish_join))) {
                                //1.参加操作。先进行判断
                                JoinActi ja = new JoinActi();
                                ja.setActiid(acti.getActi().getId());
                                ja.setPartner_city(UserManager.instance().getMyloc().getCity());
                                LatLng a = new LatLng(acti.getActi().getActi_latitude(), acti.getActi().getActi_longitude());
                                LatLng b = new LatLng(UserManager.instance().getMyloc().getLat(), UserManager.instance().getMyloc().getLng());
                                ja.setPartner_distant((int) AMapUtils.calculateLineDistance(a, b));
                                ja.setPartner_district(UserManager.instance().getMyloc().getDistrict());
                                ja.setPartner_lat(UserManager.instance().getMyloc().getLat());
                                ja.setPartner_lont(UserManager.instance().getMyloc().getLng());

                                String errstr = ValidationManager.instance().valid(ja, OptConst.OPT_ADD);
                                if (errstr.length() > 0) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.owner);
                                    alertDialog.setTitle(owner.owner.getResources().getString(R.string.app_publish_title))
                                            .setMessage(errstr)
                                            .setPositiveButton(owner.owner.getResources().getString(R.string.app_ok), null)
                                            .show();
                                    return;
                                }

                                Utilities.SimpleSendMsg("/app/acti/jion", "joinacti", WriteJson.getJsonData(ja),owner.getJoinhandle());
                            } else {
                                CancelActi ca = new CancelActi();
                                ca.setActiid(acti.getActi().getId());
                                Utilities.SimpleSendMsg("/app/acti/canceljoin", "canceljoin", WriteJson.getJsonData(ca), owner.getCancelhandle());
                            }

                        }
                    }
                });
            }

            //时间
            TextView time = (TextView) convertView.findViewById(R.id.txt_other_publish_time_v);
            time.setText(acti.getActi().getActi_time());

            //content
            GridView gv = (GridView) convertView.findViewById(R.id.gv_other_publish_content);
            List<String> vtaglist = getseltagsList(acti.getActi().getActi_content());
            gv.setAdapter(new TagAdapter(owner.owner, vtaglist, 2,owner));
            gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

            //城市与区县
            TextView loc = (TextView) convertView.findViewById(R.id.txt_other_publish_potname);
            loc.setText(acti.getActi().getActi_city() + acti.getActi().getActi_district());

            //总报名人数
            TextView count = (TextView) convertView.findViewById(R.id.txt_other_publish_totlecount);
            count.setText(String.format("已有%d人报名", acti.getActiPartnerList().size() ));

            LinearLayout mphotos = (LinearLayout)convertView.findViewById(R.id.id_photo);
            // Reuses the avatar views already in the container from the previous bind.
            addImageViews(mphotos,acti.getActiPartnerList());

        }

        return convertView;
    }


    /**
     * Keeps one RoundImageView per partner, with the view ids 0 to n-1 used as slot indexes.
     * Existing slots are reused, missing ones are created, and higher-numbered leftovers are
     * removed.
     */
    private void addImageViews(LinearLayout container,List<ActiPartnerRet> list){
        ImageLoader imageLoader = null;
        int i = 0;
        RoundImageView imgview = null;
        for(ActiPartnerRet ret:list){
            // Looks up the slot for index i. A null result means this container has not yet had
            // that many avatars.
            imgview =  (RoundImageView)container.findViewById(i);
            if(imgview == null) {
                imgview = new RoundImageView(owner.owner);
                // New avatars are 100 by 100 pixels with margins and padding, center-cropped.
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(100, 100);
                imageViewParams.setMargins(5, 5, 10, 10);
                imgview.setLayoutParams(imageViewParams);
                imgview.setAdjustViewBounds(false);
                imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgview.setPadding(8, 8, 8, 8);
                imgview.setId(i);
                container.addView(imgview);
            }
            // A loader cached in UserManager under the partner's id as a string is preferred.
            // Otherwise a new loader is built from the partner's photo URL.
            imageLoader = UserManager.instance().getUserphoto().get(""+ret.getUser_id());
            if(imageLoader == null) {
                imageLoader =new ImageLoader(ret.getUser_photo());
            }
            imageLoader.load(imgview,owner.owner);

            i++;

        }
        //移除多余的头像
        imgview = (RoundImageView)container.findViewById(i);
        // Removes surplus slots left from a longer earlier list. For example, with 5 existing
        // views and 3 partners, slots 0 to 2 are reused, 3 and 4 are removed, and the lookup for 5
        // returns null, which stops the loop.
        while(imgview != null) {
            container.removeView(imgview);
            i++;
            imgview = (RoundImageView) container.findViewById(i);
        }
    }

    /**
     * Turns the semicolon-separated activity content into tag strings for the grid.
     */
    private List<String> getseltagsList(String content){
        List<String> ret = new ArrayList<>();
        // String.split drops trailing empty pieces but keeps inner ones. For example, "a;;b;"
        // gives a, empty and b, and the empty piece is filtered below.
        List<String> tmp = Arrays.asList(content.split(";"));
        for(String s:tmp){
            if(s.length() > 0){
                ret.add(s);
            }
        }
        // An empty result becomes a single "无" ("none") tag, so the grid always shows at least one
        // entry. For example, "" or ";" gives just that tag.
        if(ret.size() == 0){
            ret.add("无");
        }
        return ret;
    }
}
