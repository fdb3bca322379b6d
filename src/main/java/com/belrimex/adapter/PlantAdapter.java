/*
 * Binds PlantInfo records to one of three row layouts in a BaseMultiItemQuickAdapter list. The
 * constructor registers a layout for each item type. convert, called for each bound row, first
 * fills the processing-type label from the shared MainActivity.typeList, then fills only the
 * fields that the row's layout carries.
 */
package com.belrimex.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belrimex.bean.PlantInfo;
import com.belrimex.bean.TypeInfo;
import com.belrimex.tianzheng.R;
import com.belrimex.tianzheng.ui.MainActivity;

import java.util.List;

public class PlantAdapter extends BaseMultiItemQuickAdapter<PlantInfo, BaseViewHolder> {
    public PlantAdapter(List<PlantInfo> data) {
        super(data);
        // The library picks among these layouts by each item's own type value, so a PlantInfo
        // whose type is not 0, 1 or 2 has no layout registered here.
        addItemType(0, R.layout.item_myplant_o);
        addItemType(1, R.layout.item_myplant);
        addItemType(2, R.layout.item_myplant_2);

    }

    @Override
    protected void convert(BaseViewHolder holder, PlantInfo item) {
        // The type list may still be null. If no TypeInfo ID matches, tv_jgtype shows the label
        // alone, not the text the reused view last had.
        holder.setText(R.id.tv_jgtype,"加工类型：");
        if(MainActivity.typeList!=null){
            for(TypeInfo pt:MainActivity.typeList){
                // The first matching ID wins, and the list is scanned linearly for every bound
                // row.
                if(pt.getID().equals(item.getTypeID())){
                    holder.setText(R.id.tv_jgtype,"加工类型："+pt.getTypeName());
                    break;
                }
            }
        }
        // tv_jgtype is set above for every type, so each of the three layouts must contain that
        // view.
        switch (holder.getItemViewType()) {
            case 0:
                holder.setText(R.id.tv_bpitem_no, "设备编号：" + item.getNumber());
                holder.setText(R.id.tv_planttype, "设备型号：" + item.getModelNum());
                holder.setText(R.id.tv_fm, "幅面：" +  item.getPicture());
                holder.setText(R.id.tv_lighttype, "光源种类：" + item.getLightType());
                // Any value other than "0" shows 是, so "1" and "" both read as yes.
                holder.setText(R.id.tv_jhstm, "交换式台面：" + (item.getExchange().equals("0") ? "不是" : "是"));
                holder.setText(R.id.tv_jgjd, "加工精度：" + item.getAccuracy());
                holder.setText(R.id.tv_jgqgl, "激光器功率：" + item.getPower());
                holder.addOnClickListener(R.id.tv_edit);
                break;
            case 1:
                // Type 1 rows fill only precision and power, and they are the only rows that route
                // taps on tv_del to the adapter's child-click listener.
                holder.addOnClickListener(R.id.tv_del);
                holder.setText(R.id.tv_jgjd, "加工精度：" + item.getAccuracy());
                holder.setText(R.id.tv_jgqgl, "激光器功率：" + item.getPower());
                holder.addOnClickListener(R.id.tv_edit);
                break;
            case 2:
                // Type 2 rows register no click targets.
                holder.setText(R.id.tv_bpitem_no, "设备编号：" + item.getNumber());
                holder.setText(R.id.tv_planttype, "设备型号：" + item.getModelNum());
                holder.setText(R.id.tv_name, "设备名称：" + item.getName());
                break;

        }
    }

}
