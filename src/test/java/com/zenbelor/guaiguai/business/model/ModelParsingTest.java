/*
 * Feeds hand-written server JSON to each model's static parse methods and checks which entries
 * survive and how keys map onto fields. Most cases pair a complete entry with one that lacks a
 * key, so the expected list size shows which keys a parser requires. Non-object elements show
 * whether a parser skips them or stops at them. CityInfo and ClassInfo are also written back to
 * JSON and read again to check that the round trip keeps every field.
 */
package com.zenbelor.guaiguai.business.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenbelor.guaiguai.AppTestSupport;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The server's JSON as the models read it.
 */
public class ModelParsingTest extends AppTestSupport {

    /**
     * Swaps every single quote for a double quote, so the JSON can sit inside Java strings
     * unescaped; a test value can therefore never contain an apostrophe.
     */
    private static JSONArray array(String json) throws Exception {
        return new JSONArray(json.replace('\'', '"'));
    }

    @Test
    public void dynamicsCarryImagesCommentsAndPraises() throws Exception {
        // Four elements: d1 is complete; d2 lacks publisherRelation; d3 has publisherRelation but
        // an empty content and no image, comment or praise lists; the last is a bare string.
        List<Dynamic> list = Dynamic.parseFromJSONArray(array("[{'id':'d1','content':'春游','timestamp':5,'publisherId':9,"
                + "'publisherName':'王老师','publisherType':1000,'publisherRelation':0,'praiseNum':2,'hasPraised':1,"
                + "'imgList':['a.jpg','b.jpg'],'commentList':[{'id':'c1','userId':3,'content':'好','timestamp':6,'otherId':9}],"
                + "'praiseList':[{'userId':4,'userName':'妈妈'},7,{'userId':5}]},"
                + "{'id':'d2','content':'x','timestamp':5,'publisherId':9,'publisherName':'y','publisherType':100},"
                + "{'id':'d3','content':'','timestamp':1,'publisherId':2,'publisherName':'z','publisherType':100,'publisherRelation':1},"
                + "'not an object']"));
        // d1 and d3 stay. d2 differs from d3 only in lacking publisherRelation, so that key is
        // required, while an empty content is accepted.
        assertEquals(2, list.size());
        Dynamic dynamic = list.get(0);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), dynamic.imageList);
        assertEquals("c1", dynamic.commentList.get(0).id);
        // The comment's timestamp lands in time and its otherId in toUserId.
        assertEquals(6, dynamic.commentList.get(0).time);
        assertEquals(9, dynamic.commentList.get(0).toUserId);
        // The bare 7 in praiseList is skipped without ending the list, and the third praise counts
        // even though it has no userName.
        assertEquals(2, dynamic.praiseList.size());
        assertEquals("妈妈", dynamic.praiseList.get(0).userName);
        assertEquals(5, dynamic.praiseList.get(1).userId);
        // A missing commentList keeps the post, with its images and without comments or praises.
        assertEquals("d3", list.get(1).id);
        // A missing imgList yields an empty list, not null as for the other two lists.
        assertTrue(list.get(1).imageList.isEmpty());
        assertNull(list.get(1).commentList);
        assertNull(list.get(1).praiseList);
    }

    @Test
    public void noticesCarryTheirImagesAndNeedIds() throws Exception {
        // n2 has only msgId and n3 adds publisherId, so dropping n2 shows that publisherId is
        // required while read and imgList are not.
        List<Notice> notices = Notice.parseFromJSON(array("[{'msgId':'n1','publisherId':3,'read':1,'imgList':['p1','p2']},"
                + "{'msgId':'n2'},{'msgId':'n3','publisherId':4}]"));
        assertEquals(2, notices.size());
        assertEquals(Arrays.asList("p1", "p2"), notices.get(0).imgList);
        // A read value of 1 maps to READ_STATE_READED.
        assertEquals(Notice.READ_STATE_READED, notices.get(0).readState);
        assertEquals("n3", notices.get(1).noticeId);
        // A notice without imgList gets an empty list.
        assertTrue(notices.get(1).imgList.isEmpty());
        // The single-object overload returns null, not a notice, when msgId is missing.
        assertNull(Notice.parseFromJSON(new JSONObject("{\"publisherId\":3}")));
    }

    @Test
    public void cityTreeRoundTrips() throws Exception {
        // A three-level tree: the province has two cities, and only the first city has a child.
        CityInfo province = new CityInfo(1, "浙江", 0, 0);
        CityInfo city = new CityInfo(2, "杭州", 1, 0);
        city.addChild(new CityInfo(3, "西湖区", 2, 1));
        province.addChild(city);
        province.addChild(new CityInfo(4, "宁波", 1, 1));

        // Goes through text rather than reusing the JSONObject, so the parser gets a freshly built
        // tree.
        CityInfo read = CityInfo.parseFromJSONObject(new JSONObject(province.toJSON().toString()));
        // Equal toString output is taken as proof that every node and field survived the round
        // trip.
        assertEquals(province.toString(), read.toString());
        assertEquals("西湖区", read.getChild(0).getChild(0).name);
        // Asking a leaf for a child gives null rather than an exception.
        assertNull(read.getChild(1).getChild(0));
        // An empty array gives null, not an empty list.
        assertNull(CityInfo.parseFromJSONArray(new JSONArray()));
    }

    @Test
    public void classListRoundTripsAndStopsAtAnEntryWithoutIds() throws Exception {
        ClassInfo info = new ClassInfo();
        info.classId = 11;
        info.className = "大一班";
        info.gradeId = 2;
        info.schoolId = 1;
        info.type = ClassInfo.CLASS_TYPE_GRADE;
        // The same object twice gives a two-entry array, which stringToList reads back in order.
        String json = ClassInfo.listToJSON(Arrays.asList(info, info));
        List<ClassInfo> read = ClassInfo.stringToList(json);
        assertEquals(2, read.size());
        assertEquals("大一班", read.get(1).className);
        assertEquals(ClassInfo.CLASS_TYPE_GRADE, read.get(1).type);
        // A null list is written as an empty string.
        assertEquals("", ClassInfo.listToJSON(null));

        JSONArray broken = new JSONArray(json);
        // Only the first entry loses its grade id, yet the result is empty: reading stops at the
        // bad entry and drops the valid one after it.
        broken.getJSONObject(0).remove(ClassInfo.KEY_GRADE_ID);
        assertTrue(ClassInfo.stringToList(broken.toString()).isEmpty());
    }

    @Test
    public void entriesMissingARequiredFieldAreDropped() throws Exception {
        // The second message has only type and commentId, so it is dropped and one remains.
        assertEquals(1, DynamicMessage.parseFromJSONArray(array("[{'type':1,'commentId':'c','userId':1,'userName':'a',"
                + "'userType':100,'userRelation':1,'commentTime':2,'activityId':'d'},{'type':1,'commentId':'c'}]")).size());
        // DynamicMessage and Friend stop at an element that is not an object.
        assertTrue(DynamicMessage.parseFromJSONArray(array("[1,{'type':1}]")).isEmpty());
        // The second friend lacks relationship and is dropped. The list then stops at 3, so the
        // complete fourth friend is never read.
        List<Friend> friends = Friend.parseFromJSONArray(array("[{'userType':100,'relationship':2,'userName':'a','userId':1},"
                + "{'userType':100,'userName':'b','userId':2},3,{'userType':100,'relationship':2,'userName':'c','userId':3}]"));
        assertEquals(1, friends.size());

        // Unlike Friend, Parent skips the bare 7 and goes on: the first entry is dropped for
        // lacking relationship, and the third is kept.
        List<Parent> parents = Parent.parseFromJSONArray(array("[{'userId':1},7,{'userId':2,'relationship':3,'phone':'138'}]"));
        assertEquals(1, parents.size());
        // The relationship key is read into type.
        assertEquals(3, parents.get(0).type);

        // relativeNum is required, and a value of -1 is read as a familyCount of 0.
        List<Student> students = Student.parseFromJSON(array("[{'studentName':'a','studentId':1,'sex':0,'birth':2,'relativeNum':-1},"
                + "{'studentName':'b','studentId':2,'sex':0,'birth':2}]"));
        assertEquals(1, students.size());
        assertEquals(0, students.get(0).familyCount);

        // The entry without pics is dropped, and dynamicCount comes from number, not from pics.
        List<Teacher> teachers = Teacher.parseFromJSON(array("[{'name':'a','number':3,'pics':4},{'name':'b','number':3}]"));
        assertEquals(1, teachers.size());
        assertEquals(3, teachers.get(0).dynamicCount);

        // actNum is required and is read into dynamicNum.
        List<RankInfo> ranks = RankInfo.parseFromJSONArray(array("[{'userId':1,'userName':'a','imgNum':2,'actNum':3},"
                + "{'userId':2,'userName':'b','imgNum':2}]"));
        assertEquals(1, ranks.size());
        assertEquals(3, ranks.get(0).dynamicNum);

        // userName may be missing and then becomes an empty string.
        assertEquals("", UserInfo.parseFromJSONObject(new JSONObject("{\"userId\":1,\"relationship\":2,\"userType\":100}")).username);
        // Without userType the parse returns null.
        assertNull(UserInfo.parseFromJSONObject(new JSONObject("{\"userId\":1,\"relationship\":2}")));
        // These six keys alone are not enough for an ImInfo, so the parse returns null.
        assertNull(ImInfo.parseFromJSONObject(new JSONObject("{\"domain\":\"d\",\"appKey\":\"k\",\"nonce\":\"n\","
                + "\"timestamp\":1,\"openId\":\"x\",\"signature\":\"s\"}")));
    }
}
