/*
 * Two-level picker that lists areas from a JSON array and then the chosen area's "subs" array of
 * cities. The text comes from Contact.adressjson, which is filled from the asset "address.txt"
 * when it is empty. Choosing an area that has no subs, or choosing a city, returns result code 2
 * with the JSON text under "area" and, for a city, also under "city", then finishes. At the city
 * level, both the back button and the hardware back key return to the area list instead of closing
 * the screen.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.longtu.base.util.StringUtils;

import net.norvanor.R;
import net.norvanor.adapter.AreaAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView lv_area;
    private RelativeLayout rlBack;
    /**
     * 1 while areas are listed and 2 while cities are listed; it decides what a tap or a back
     * press does.
     */
    private  int  type=1;
    /**
     * The full area list, kept so the adapter can be rebuilt when going back up a level.
     */
    private JSONArray JsonArray;
    private AreaAdapter areaAdapter;
    private boolean user;
    /**
     * The area picked at level 1, kept so that a city pick can return it too.
     */
    private JSONObject areajsonObject;
    private JSONArray cityJsonArray;
    private JSONObject cityjsonObject;

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void initDatas() {
        setTitle("选择区域");
        // The asset text is stored in the static field, so later openings skip reading it again; a
        // parse error leaves JsonArray null and the list without an adapter.
        try {
            if( !StringUtils.isEmpty(Contact.adressjson)){
                JsonArray =new JSONArray(Contact.adressjson);
            }else{
                if(StringUtils.isEmpty(Contact.adressjson)){
                    Contact.adressjson=Contact.getFromAssets(this,"address.txt");
                }
                JsonArray = new JSONArray(Contact.adressjson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (JsonArray!=null){
            areaAdapter=new AreaAdapter(JsonArray,this);
            lv_area.setAdapter(areaAdapter);
        }
    }


    @Override
    public void initViews() {
        lv_area = (ListView) findViewById(R.id.lv_area);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_area);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lv_area.setOnItemClickListener(this);
        rlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The on-screen back button follows the same rules as the hardware back key in onKeyDown.
        switch (v.getId()){
            case R.id.rlBack:
                if (type==1){
                    finish();
                }else{
                    if (JsonArray!=null){
                        areaAdapter=new AreaAdapter(JsonArray,this);
                        lv_area.setAdapter(areaAdapter);
                    }
                    type=1;
                    cityjsonObject=null;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (type==1){
            try {
                areajsonObject=  JsonArray.getJSONObject(position);
                // An area with "subs" drills down to its cities; an area without them is returned
                // at once.
                if (areajsonObject.has("subs")){
                    cityJsonArray= areajsonObject.getJSONArray("subs");
                    type=2;
                    areaAdapter=new AreaAdapter(cityJsonArray,this);
                    lv_area.setAdapter(areaAdapter);
                }else{
                    intent=new Intent();
                    intent.putExtra("area",areajsonObject.toString());
                    setResult(2,intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
              // At level 2 the position indexes cityJsonArray, and the area kept from level 1 is
              // returned alongside the city.
              cityjsonObject= cityJsonArray.getJSONObject(position);
                intent=new Intent();
                intent.putExtra("area",areajsonObject.toString());
                intent.putExtra("city",cityjsonObject.toString());
                setResult(2,intent);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At the city level, back rebuilds the area list and resets to level 1 instead of
        // finishing.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (type==1){
                finish();
            }else{
                if (JsonArray!=null){
                    areaAdapter=new AreaAdapter(JsonArray,this);
                    lv_area.setAdapter(areaAdapter);
                }
                cityjsonObject=null;
                type=1;
            }
        }
        return false;
    }
}
