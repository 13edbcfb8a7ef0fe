/*
 * A LinearLayout that renders a knowledge-card message. setMessage parses the message text into a
 * title, a body and a link, then underlines the title. Tapping the card opens WebviewBaseActivity
 * with the title and the link, with a token appended that is built from the current staff id. Only
 * the programmatic constructor exists, so the view cannot be inflated from XML.
 */
package com.ralreno.yiwen.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreno.imsdk.api.SIXmppMessage;
import com.ralreno.yiwen.R;
import com.ralreno.yiwen.base.WebviewBaseActivity;
import com.ralreno.yiwen.bean.AccountData;
import com.ralreno.yiwen.utils.KmdEncrypAES;

public class KnowledgeView extends LinearLayout {
    private Context context;
    private TextView tvTitle;
    private TextView tvContent;
    private View view;
    /**
     * Stays empty until a well-formed message is parsed; the click handler appends the token to it
     * either way.
     */
    private String url = "";
    
    public KnowledgeView(Context context) {
        super(context);
        this.context = context;
        
        initView();
    }

    private void initView() {
        view = View.inflate(context, R.layout.item_app_im_knowledgeview, null);
        
        tvTitle = (TextView) view.findViewById(R.id.item_app_im_knowledge_tv_title);
        tvContent = (TextView) view.findViewById(R.id.item_app_im_knowledge_tv_content);
        
        addView(view);
    }
    
    public void setMessage(SIXmppMessage msg) {
        String content = msg.getTextContent();
        String[] splits = content.split("\\|\\|\\|");//split时候把|识别为正则表达式，需要转义
        // Only the last "|||" segment is used; for example, "a|||b|||k=T#C#U" gives "k=T#C#U".
        String last = splits[splits.length - 1];
        
        // 取第一个"="之后的内容，格式为 标题#内容#链接
        String[] splits2 = last.substring(last.indexOf("=") + 1, last.length()).split("#");
        // "k=T#C#U" yields ["T","C","U"]. Any other part count leaves the previous title, body and
        // url unchanged. Without an '=', indexOf returns -1, so the whole segment is parsed.
        if(splits2.length == 3) {
            tvTitle.setText(splits2[0]);
            tvContent.setText(splits2[1]);
            url = splits2[2];
        }
        
        // setFlags replaces all paint flags, leaving only underline set.
        tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        
        // Each call replaces the previous listener. tvTitle and url are read at click time, so the
        // listener uses the values from the latest call.
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, WebviewBaseActivity.class);
                intent.putExtra("title", tvTitle.getText().toString());
                // The token is appended with '&', so url must already carry a query part; for
                // example, "U?id=1" becomes "U?id=1&token=...". The token is computed at click
                // time.
                intent.putExtra("url", url+"&token="+KmdEncrypAES.createToken(AccountData.getInstance().getStaffId()));
                context.startActivity(intent);
            }
        });
    }
    
}
