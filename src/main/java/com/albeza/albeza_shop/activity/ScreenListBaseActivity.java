/*
 * Provides the shared list screen that many pages subclass: subclasses call super.initView()
 * first, then set a title and choose a data source. loadList and loadFields post form requests and
 * treat a missing header as success. Their results, like showFields and showItems for local data,
 * all end in setRows. That method keeps the raw rows for clicks and fills either the plain text
 * adapter through formatRow, or the bean adapter chosen with useAdapter. The empty label is shown
 * whenever the row list ends up empty.
 */
package com.albeza.albeza_shop.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.albeza.albeza_shop.R;
import com.albeza.albeza_shop.application.BaseActivity;
import com.albeza.albeza_shop.utils.OkHttpClientManager;
import com.albeza.shop_library.adapter.ABBaseAdapter;
import com.albeza.shop_library.log.LogUtils;
import com.albeza.shop_library.view.TitleBar;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 简单列表页（layout screen_list）：标题栏、说明文字、一行一条文字的列表、底部按钮。
 * loadList 发出请求（表单 POST），header.succeed 为 true 时把 body 里的列表（body 为数组，
 * 或 body 中 listKeys() 所列字段为数组）逐条交给 formatRow 变成一行文字，或经 useAdapter
 * 交给第一次提交里的适配器。
 */
public abstract class ScreenListBaseActivity extends BaseActivity {

    protected TitleBar titleBar;
    protected TextView tvInfo;
    protected ListView listView;
    protected TextView tvEmpty;
    protected Button btnAction;
    /**
     * Holds the JSON rows in display order; positions here match list positions, which is what
     * lets onRowClick find the clicked row.
     */
    protected final List<JSONObject> rows = new ArrayList<>();
    /**
     * This text adapter is the default. It stays unused once useAdapter replaces the list's
     * adapter.
     */
    private ArrayAdapter<String> adapter;
    private ABBaseAdapter beanAdapter;
    private Class<?> beanClass;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list;
    }

    @Override
    protected void initView() {
        titleBar = getViewById(R.id.screen_title_bar);
        tvInfo = getViewById(R.id.screen_tv_info);
        listView = getViewById(R.id.screen_list);
        tvEmpty = getViewById(R.id.screen_tv_empty);
        btnAction = getViewById(R.id.screen_btn_action);
        // Each text row uses the screen_list_item layout and writes its string into
        // screen_tv_item.
        adapter = new ArrayAdapter<>(this, R.layout.screen_list_item, R.id.screen_tv_item, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The click listener is set once and stays in place when useAdapter swaps the adapter,
        // because it reads rows instead of either adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position));
            }
        });
    }

    @Override
    protected void eventOnClick() {
    }

    protected void setInfo(CharSequence text) {
        tvInfo.setText(text);
        // Null or empty text hides the info line entirely, so it takes no space.
        tvInfo.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected void showAction(String text, View.OnClickListener listener) {
        btnAction.setText(text);
        btnAction.setOnClickListener(listener);
        // The button stays hidden until a subclass calls this method.
        btnAction.setVisibility(View.VISIBLE);
    }

    /**
     * 一条数据显示成的文字
     */
    protected String formatRow(JSONObject row) {
        // By default, rows are expected to have the {name, value} shape that showFields and
        // showItems build.
        return formatField(row);
    }

    protected void onRowClick(JSONObject row) {
    }

    /**
     * 列表请求成功后、刷新列表前调用，可读取 body 里的其他字段
     */
    protected void onBody(JSONObject json) {
    }

    /**
     * 列表改用第一次提交里的适配器：每条数据用 Gson 转成 beanClass 后交给 beanAdapter
     */
    protected <T> void useAdapter(ABBaseAdapter<T> beanAdapter, Class<T> beanClass) {
        this.beanAdapter = beanAdapter;
        this.beanClass = beanClass;
        // Must be called after initView; calling it before would leave listView null.
        listView.setAdapter(beanAdapter);
    }

    protected void setRows(List<JSONObject> list) {
        rows.clear();
        rows.addAll(list);
        // In bean mode, each row is re-serialized and parsed by Gson into beanClass, so JSON
        // fields that match the bean's fields are filled.
        if (beanAdapter != null) {
            List<Object> beans = new ArrayList<>();
            Gson gson = new Gson();
            for (JSONObject row : list) {
                beans.add(gson.fromJson(row.toString(), beanClass));
            }
            beanAdapter.setList(beans);
            beanAdapter.notifyDataSetChanged();
            // An empty result shows the empty label in bean mode as well as text mode.
            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            return;
        }
        adapter.clear();
        for (JSONObject row : list) {
            adapter.add(formatRow(row));
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 把一个对象（JSONObject，或其他对象经 Gson 序列化后）的各个字段按"字段名：值"逐行显示，
     * 行数据为 {name, value}
     */
    protected void showFields(Object bean) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // A JSONObject is used as is. Any other object is turned into JSON by Gson, and null
            // becomes an empty object, which leads to an empty list.
            JSONObject json = bean instanceof JSONObject ? (JSONObject) bean
                    : new JSONObject(bean == null ? "{}" : new Gson().toJson(bean));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                // Nested objects and arrays are skipped, so only scalar fields become lines.
                if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                    list.add(new JSONObject().put("name", key).put("value", String.valueOf(value)));
                }
            }
        } catch (Exception e) {
            LogUtils.d("ScreenListBaseActivity", "showFields:" + e);
        }
        // Rows collected before an exception are still shown.
        setRows(list);
    }

    /**
     * showFields 的一行
     */
    protected static String formatField(JSONObject row) {
        String name = field(row, "name");
        // A row without a name shows only its value; showItems rows rely on this. For example,
        // {name:"fee", value:"0.6"} shows as "fee：0.6".
        return name.isEmpty() ? field(row, "value") : name + "：" + field(row, "value");
    }

    /**
     * 请求成功后逐行显示 body（对象）的各字段
     */
    protected void loadFields(final String url, Map<String, String> params) {
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.optJSONObject("header");
                    // A missing header is treated as success. A header with succeed false shows
                    // errMsg and returns early, leaving the current rows untouched.
                    if (header != null && !header.optBoolean("succeed")) {
                        showToast(header.optString("errMsg"));
                        return;
                    }
                    JSONObject body = json.optJSONObject("body");
                    // A body that is missing or is not an object gives null here, which showFields
                    // turns into an empty list.
                    showFields(body);
                } catch (Exception e) {
                    LogUtils.d("ScreenListBaseActivity", url + " 数据有误:" + e);
                    showToast(getString(R.string.exception_getdata));
                }
            }
        }, url);
    }

    /**
     * 逐行显示一个列表（Gson 序列化后为数组）中的各项，每行为该项的全部字段
     */
    protected void showItems(Object items) {
        List<JSONObject> list = new ArrayList<>();
        try {
            // The items are serialized by Gson, so a List of beans becomes an array of objects;
            // elements that are not objects are skipped.
            JSONArray array = new JSONArray(items == null ? "[]" : new Gson().toJson(items));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // Each item becomes one row with the value only, so formatField shows the
                    // whole multi-line text.
                    list.add(new JSONObject().put("value", formatAllFields(item)));
                }
            }
        } catch (Exception e) {
            LogUtils.d("ScreenListBaseActivity", "showItems:" + e);
        }
        setRows(list);
    }

    private static String formatAllFields(JSONObject item) {
        StringBuilder text = new StringBuilder();
        Iterator<String> keys = item.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = item.opt(key);
            if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
                // A newline goes only between fields, so the text has no leading or trailing blank
                // line.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(key).append("：").append(value);
            }
        }
        return text.toString();
    }

    protected void loadList(final String url, Map<String, String> params) {
        showProgressDialog();
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                dismissProgressDialog();
                showToast(getString(R.string.network_err));
                // A network failure clears the list, which shows the empty label instead of old
                // rows.
                setRows(new ArrayList<JSONObject>());
            }

            @Override
            public void onResponse(String response) {
                dismissProgressDialog();
                List<JSONObject> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject header = json.optJSONObject("header");
                    if (header != null && !header.optBoolean("succeed")) {
                        showToast(header.optString("errMsg"));
                    } else {
                        // onBody sees the whole response, not just body, before the rows are
                        // replaced, so subclasses can read totals or other fields.
                        onBody(json);
                        JSONArray array = listOf(json);
                        // listOf may return null, which leaves the list empty. If element i is not
                        // an object, getJSONObject throws, and the rows read before it are still
                        // shown.
                        for (int i = 0; array != null && i < array.length(); i++) {
                            list.add(array.getJSONObject(i));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.d("ScreenListBaseActivity", url + " 数据有误:" + e);
                    showToast(getString(R.string.exception_getdata));
                }
                // This runs after success, a server error and a parse error alike; the last two
                // show an empty or partial list.
                setRows(list);
            }
        }, url);
    }

    /**
     * body 为对象时，列表所在的字段（依次查找）
     */
    protected String[] listKeys() {
        // The keys are tried in order, so if body has both content and list, content wins.
        return new String[]{"content", "list"};
    }

    private JSONArray listOf(JSONObject json) {
        // A body that is itself an array is used directly; the listKeys lookup applies only when
        // body is an object.
        JSONArray array = json.optJSONArray("body");
        if (array != null) {
            return array;
        }
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            return null;
        }
        for (String key : listKeys()) {
            array = body.optJSONArray(key);
            if (array != null) {
                return array;
            }
        }
        return null;
    }

    /**
     * row 中第一个非空的字段值，都为空时为 ""
     */
    protected static String field(JSONObject row, String... names) {
        for (String name : names) {
            String value = row.optString(name);
            // Also skips the literal text "null"; for example, field(row, "a", "b") with a =
            // "null" and b = "x" returns "x".
            if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                return value;
            }
        }
        return "";
    }
}
