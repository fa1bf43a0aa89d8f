/*
 * Caches trends (Trends) together with their comments (Comments) and gifts (Largess) in local
 * tables. The constructor creates the Trends and Comments tables when they are missing. Trends are
 * saved, updated on one named column, and read either by trends_id or as a full list, while
 * comments and gifts are saved one at a time or as lists through the binding-id save calls.
 * deleteTrendById removes a trend's linked comments and gifts before the trend row itself, and
 * deleteTrends empties all three tables. Errors are printed or ignored, and queries then return
 * null.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb.cache;

import cn.talvotor.shell.skt.data.db.DBUtils;
import cn.talvotor.shell.skt.data.db.exception.DbException;
import cn.talvotor.shell.skt.data.db.sqlite.Selector;
import cn.talvotor.shell.skt.data.db.sqlite.WhereBuilder;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Comments;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Largess;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Trends;

import java.util.ArrayList;
import java.util.List;

public class TrendCache {

    private DBUtils dbUtils;

    public TrendCache(DBUtils dbUtils){
        this.dbUtils = dbUtils;
        try{
            if(!dbUtils.tableIsExist(Trends.class)){
                dbUtils.createTableIfNotExist(Trends.class);
            }
            if(!dbUtils.tableIsExist(Comments.class)){
                dbUtils.createTableIfNotExist(Comments.class);
            }
        }catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addTrendCache(Trends trends){
        try {
            dbUtils.save(trends);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addCommentCache(List<Comments> comments) {
        try {
            // The whole list is saved in one call; a single comment goes through the
            // addCommentCache(Comments) overload further down.
            dbUtils.saveBindingIdAll(comments);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addLargessCache(List<Largess> data) {
        try {
            dbUtils.saveBindingIdAll(data);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * key names the one column written back from trends, so only that field changes in the stored
     * row.
     */
    public void updateTrendCache(Trends trends, String key){
        try{
            dbUtils.update(trends, key);
        }catch (DbException e) {
            e.printStackTrace();
        }
    }

    public Trends queryTrendCache(String trendsId){
        Trends trends = null;
        try{
            // The lookup uses the trends_id column, not the row id; trends stays null if the query
            // throws.
            Selector selector = Selector.from(Trends.class).where("trends_id", "=", trendsId);
            trends = dbUtils.findFirst(selector);
        }catch (DbException e) {
        }
        return trends;
    }

    /**
     * 查询所有缓存动态
     */
    public List<Trends> queryTrendsCache(){
        List<Trends> beans = null;
        try {
            // All trends are returned with no filter or ordering, or null if the query throws.
            beans = dbUtils.findAll(Trends.class);
        }catch (DbException e){
        }
        return beans;
    }

    /**
     * 根据动态ID删除缓存动态
     * @param trendId 动态ID
     */
    public void deleteTrendById(String trendId) {
        // The lookup runs before the try; if it finds nothing or fails, trendsBean is null, both
        // child blocks are skipped, and only the trend delete below runs.
        Trends trendsBean = queryTrendCache(trendId);
        try {
            if(trendsBean != null && trendsBean.getComment().getAllFromDb() != null && !trendsBean.getComment().getAllFromDb().isEmpty()){
                // The trend's comment ids are gathered so they can all be removed in one in-query
                // through deleteCommentsByIds.
                List<String> commentIds = new ArrayList<>();
                for(Comments commentsBean: trendsBean.getComment().getAllFromDb()){
                    commentIds.add(commentsBean.getCommentId());
                }
                deleteCommentsByIds(commentIds);
            }
            // Gifts are matched by their uuid, which deleteLargessByUUIDs compares against the
            // largess_uuid column.
            if(trendsBean != null && trendsBean.getLargess().getAllFromDb() != null && !trendsBean.getLargess().getAllFromDb().isEmpty()){
                List<String> largessIds = new ArrayList<>();
                for(Largess giveBean: trendsBean.getLargess().getAllFromDb()){
                    largessIds.add(giveBean.getUuid());
                }
                deleteLargessByUUIDs(largessIds);
            }
            // The trend row is deleted last, after its children; a DbException at any step stops
            // the deletes that follow.
            dbUtils.delete(Trends.class, WhereBuilder.b("trends_id", "=", trendId));
        }catch (DbException e){
        }
    }

    /**
     * 删除所有缓存动态
     */
    public void deleteTrends(){
        try {
            // The three tables are emptied in order; if one call throws, the tables after it are
            // left as they are.
            dbUtils.deleteAll(Trends.class);
            dbUtils.deleteAll(Comments.class);
            dbUtils.deleteAll(Largess.class);
        }catch (DbException e){
        }
    }

    /**
     * 缓存评论
     *
     * @param comments 评论对象
     */
    public void addCommentCache(Comments comments) {
        try {
            // Single-comment counterpart of the list overload above, using saveBindingId instead
            // of saveBindingIdAll.
            dbUtils.saveBindingId(comments);
        } catch (DbException e) {
        }
    }

    /**
     * 缓存赠花
     *
     * @param largess 赠花对象
     */
    public void addLargessCache(Largess largess) {
        try {
            // Single-gift counterpart of addLargessCache(List), using saveBindingId.
            dbUtils.saveBindingId(largess);
        } catch (DbException e) {
        }
    }

    /**
     * 删除某条评论
     *
     * @param id 评论id
     */
    public void deleteCommentById(String id) {
        try {
            // Every comment row whose comment_id equals id is removed.
            dbUtils.delete(Comments.class, WhereBuilder.b("comment_id", "=", id));
        } catch (DbException e) {
        }
    }

    /**
     * 删除多条评论
     * @param commentIds 评论ids
     */
    public void deleteCommentsByIds(List<String> commentIds){
        try{
            int size = commentIds.size();
            // The list is copied to an array for the in condition; for example, the ids a and b
            // delete the rows whose comment_id is a or b. A null list throws NullPointerException
            // here, which the DbException catch does not handle.
            String [] ids = commentIds.toArray(new String[size]);
            dbUtils.delete(Comments.class, WhereBuilder.b("comment_id", "in", ids));
        }catch (DbException e){
            e.printStackTrace();
        }
    }

    /**
     * 删除多条赠花
     * @param largessIds 赠花ids
     */
    public void deleteLargessByUUIDs(List<String> largessIds){
        try{
            int size = largessIds.size();
            String [] ids = largessIds.toArray(new String[size]);
            // Same pattern as deleteCommentsByIds, matched on the largess_uuid column.
            dbUtils.delete(Largess.class, WhereBuilder.b("largess_uuid", "in", ids));
        }catch (DbException e){
            e.printStackTrace();
        }
    }

}
