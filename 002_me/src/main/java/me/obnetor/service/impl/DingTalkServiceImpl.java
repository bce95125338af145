/*
 * Wraps DingTalk open API calls behind DingTalkService. Each method gets an access token from
 * GetTokenService and builds a JSON body with Hutool's JSONObject. It sends that body to a path
 * under the configured dingtalk.url base with a 30-second timeout. It returns either the raw
 * response text or a DingTalkMapVo parsed with fastjson. The methods share only injected
 * configuration, so they can be called in any order; the raw-string methods leave parsing to
 * callers such as the department sync.
 */
package me.obnetor.service.impl;

import cn.hutool.http.HttpRequest;
import cn.hutool.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import me.obnetor.domain.vo.AllDeptVo;
import me.obnetor.domain.vo.DingTalkMapVo;
import me.obnetor.service.DingTalkService;
import me.obnetor.service.GetTokenService;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class DingTalkServiceImpl implements DingTalkService {

    /**
     * Supplies the access token added as a query parameter; every method calls getToken again
     * rather than caching a token in this class.
     */
    @Resource
    private GetTokenService getTokenService;

    /**
     * Base URL for every request; each endpoint path below starts with a slash and is concatenated
     * directly onto it.
     */
    @Value("${dingtalk.url}")
    private String dingtalkUrl;

    @Value("${Sales_Department_id}")
    private String Sales_Department_id;

    /**
     * Shared by both notice methods: message_url goes into the oa map, and bgcolor and text go
     * into its head map.
     */
    @Value("${message_url}")
    private String message_url;
    @Value("${bgcolor}")
    private String bgcolor;
    @Value("${text}")
    private String text;

    /**
     * The .new and .old properties fill the body title, content and image of the new-customer and
     * old-customer notices respectively.
     */
    @Value("${title.new}")
    private String title_new;
    @Value("${content.new}")
    private String content_new;
    @Value("${image.new}")
    private String image_new;
    @Value("${title.old}")
    private String title_old;
    @Value("${content.old}")
    private String content_old;
    @Value("${image.old}")
    private String image_old;

    //根据部门id获取子部门id列表
    @Override
    public String getDepartmentIDs(int department_id){
        // The raw response is returned unparsed; Sync_deptServiceImpl reads result.dept_id_list
        // from it.
        String token = getTokenService.getToken();

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("dept_id",department_id);

        // toJSONString(0) serializes without indentation, giving a compact body such as
        // {"dept_id":1}.
        String result= HttpRequest.post(
                dingtalkUrl + "/topapi/v2/department/listsubid?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();
        return result;

    }

    @Override
    public String getUserListByDeptList(int dept_id){
        String token = getTokenService.getToken();

        JSONObject jsonObject=new JSONObject();
        jsonObject.put("dept_id",dept_id);

        String result= HttpRequest.post(
                dingtalkUrl + "/topapi/user/listid?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();

        return result;

    }

    //查询部门详情
    @Override
    public String getDepartmentInfoById(int dept_id){
        // Sync_deptServiceImpl reads dept_id, parent_id and name from the result of this call.
        String token = getTokenService.getToken();

        JSONObject jsonObject=new JSONObject();
        jsonObject.putOnce("dept_id",dept_id);
        jsonObject.putOnce("language","zh_CN");

        String result= HttpRequest.post(
                dingtalkUrl + "/topapi/v2/department/get?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();
        return result;
    }


    //根据部门id查询用户信息
    @Override
    public DingTalkMapVo getUserInfoByDeptId(int dept_id){
        String token = getTokenService.getToken();

        JSONObject jsonObject=new JSONObject();
        jsonObject.putOnce("dept_id",dept_id);
        // Only the first page is requested, starting at cursor 0 with up to 99 users; this method
        // issues no follow-up request for later pages.
        jsonObject.putOnce("cursor","0");
        jsonObject.putOnce("size","99");

        String result= HttpRequest.post(
                        dingtalkUrl + "/topapi/v2/user/list?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();

        return com.alibaba.fastjson.JSONObject.parseObject(result, DingTalkMapVo.class);
    }

    //获取当前用户的请假状态
    @Override
    public DingTalkMapVo getLeaveStatusByDingDingId(String userId){
        String token = getTokenService.getToken();

        JSONObject jsonObject=new JSONObject();

        // The query window runs from the call time to about one second later; for example, a start
        // of 1000000 ms gives an end of roughly 1001000 ms.
        long startTime=System.currentTimeMillis();
        long endTime=System.currentTimeMillis()+1000l;

        jsonObject.putOnce("start_time",startTime);
        jsonObject.putOnce("end_time",endTime);
        jsonObject.putOnce("offset",0);
        jsonObject.putOnce("size",10);
        // userId is sent unchanged as userid_list, so the caller controls its format.
        jsonObject.putOnce("userid_list",userId);


        String result=HttpRequest.post(
                        dingtalkUrl + "/topapi/attendance/getleavestatus?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();

        DingTalkMapVo dingTalkMapVo = com.alibaba.fastjson.JSONObject.parseObject(result, DingTalkMapVo.class);


        return dingTalkMapVo;
    }

    //发送钉钉消息到 新客户资源
    @Override
    public DingTalkMapVo sendNewCustomerNotice(String userId, String informationClass, String name, String description, String author){
        String token = getTokenService.getToken();

        // Builds the nested message msg, then oa with message_url, head and body; body holds the
        // title, a three-row form, content, image and author.
        Map<String,Object> msg=new HashMap<>();
        msg.put("msgtype","oa");

        Map<String,Object> oaMap=new HashMap<>();
        oaMap.put("message_url",message_url);

        Map<String,Object> headMap=new HashMap<>();
        headMap.put("bgcolor",bgcolor);
        headMap.put("text",text);
        oaMap.put("head",headMap);

        Map<String,Object> bodyMap=new HashMap<>();
        bodyMap.put("title",title_new);

        // Form rows are key/value maps held in an ArrayList, so they are sent in the order
        // information class, name, description.
        List<Map<String, String>> formList=new ArrayList<>();
        Map<String, String> informationMap=new HashMap<>();
        informationMap.put("key","信息分类   ");
        informationMap.put("value",informationClass);
        formList.add(informationMap);


        Map<String, String> NameMap=new HashMap<>();
        NameMap.put("key","姓名           ");
        NameMap.put("value",name);
        formList.add(NameMap);

        Map<String, String> DescriptionMap=new HashMap<>();
        DescriptionMap.put("key","需求描述   ");
        DescriptionMap.put("value",description);
        formList.add(DescriptionMap);


        bodyMap.put("form",formList);
        bodyMap.put("content",content_new);
        bodyMap.put("image",image_new);
        bodyMap.put("author",author);
        oaMap.put("body",bodyMap);


        msg.put("oa",oaMap);

        // The nested HashMaps are serialized with this object, so the whole card ends up as a JSON
        // object under the msg key.
        JSONObject jsonObject=new JSONObject();
        jsonObject.putOnce("agent_id","YOUR_AGENT_ID");
        jsonObject.putOnce("userid_list",userId);
        jsonObject.putOnce("msg",msg);

        String result=HttpRequest.post(
                        dingtalkUrl + "/topapi/message/corpconversation/asyncsend_v2?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();

        // The async-send response is parsed into DingTalkMapVo and returned so the caller can
        // inspect it.
        DingTalkMapVo dingTalkMapVo = com.alibaba.fastjson.JSONObject.parseObject(result, DingTalkMapVo.class);


        return dingTalkMapVo;

    }

    //发送钉钉消息到 老客户资源
    @Override
    public DingTalkMapVo sendOldCustomerNotice(String userId, String informationClass, String name, String description, String author){
        String token = getTokenService.getToken();

        Map<String,Object> msg=new HashMap<>();
        msg.put("msgtype","oa");

        Map<String,Object> oaMap=new HashMap<>();
        oaMap.put("message_url",message_url);

        Map<String,Object> headMap=new HashMap<>();
        headMap.put("bgcolor",bgcolor);
        headMap.put("text",text);
        oaMap.put("head",headMap);

        Map<String,Object> bodyMap=new HashMap<>();
        // Same structure as sendNewCustomerNotice; only the .old title, content and image
        // properties differ.
        bodyMap.put("title",title_old);

        List<Map<String, String>> formList=new ArrayList<>();
        Map<String, String> informationMap=new HashMap<>();
        informationMap.put("key","信息分类   ");
        informationMap.put("value",informationClass);
        formList.add(informationMap);


        Map<String, String> NameMap=new HashMap<>();
        NameMap.put("key","姓名           ");
        NameMap.put("value",name);
        formList.add(NameMap);

        Map<String, String> DescriptionMap=new HashMap<>();
        DescriptionMap.put("key","需求描述   ");
        DescriptionMap.put("value",description);
        formList.add(DescriptionMap);


        bodyMap.put("form",formList);
        bodyMap.put("content",content_old);
        bodyMap.put("image",image_old);
        bodyMap.put("author",author);
        oaMap.put("body",bodyMap);


        msg.put("oa",oaMap);

        JSONObject jsonObject=new JSONObject();
        jsonObject.putOnce("agent_id","YOUR_AGENT_ID");
        jsonObject.putOnce("userid_list",userId);
        jsonObject.putOnce("msg",msg);

        String result=HttpRequest.post(
                        dingtalkUrl + "/topapi/message/corpconversation/asyncsend_v2?access_token="+token)
                .body(jsonObject.toJSONString(0))
                .timeout(30000)
                .execute()
                .body();

        DingTalkMapVo dingTalkMapVo = com.alibaba.fastjson.JSONObject.parseObject(result, DingTalkMapVo.class);


        return dingTalkMapVo;

    }

    //获取所有部门的id
    @Override
    public List<AllDeptVo> getAllDepartmentID(){
        String token = getTokenService.getToken();

        // Unlike the other calls, this is a GET with no body to a path without the /topapi prefix.
        String result= HttpRequest.get(
                        dingtalkUrl + "/department/list?access_token="+token)
                .timeout(30000)
                .execute()
                .body();

        DingTalkMapVo dingTalkMapVo = com.alibaba.fastjson.JSONObject.parseObject(result, DingTalkMapVo.class);

        // Only the department array of the parsed response is returned to the caller.
        List<AllDeptVo> department = dingTalkMapVo.getDepartment();

        return department;
    }
}
