/*
 * Turns the JSON content of incoming notices into short display strings. Each public method is
 * static and stands alone: it parses the content with Gson or org.json, reads a type code (and,
 * for approvals, a sub type code), picks a fixed label for that code, and fills a string resource
 * template through String.format. The comment methods read a "data" array whose index 1 holds the
 * comment and, where a subject is needed, index 0 holds that subject; they resolve the commenter's
 * id to a display name through the local contact cache. Codes that match no branch give an empty
 * string rather than an error. Parse failures reach the caller as exceptions, except in the last
 * two methods, which return an empty string.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.util;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.AnnouncementNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ApprovalNotice;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.ReportNotice;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.ApprovalDetailBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and no fields, so calls share no state of their own; the only shared
 * things they read are the contact cache and the application's string resources.
 */
public class MessageUtil {

    /**
     * Looks the id up in the contact cache and falls back to the id itself when no contact is
     * cached, so an unknown sender still gets printable text. Example: id "u42" with no cached
     * contact yields "u42".
     */
    private static String getName(String userId) {
        Contact user = GTHDBManager.getInstance().queryContactCacheById(userId);
        return user != null ? user.getUserName() : userId;
    }

    /**
     * The report notice template gets two arguments in this order: the creator's name as sent in
     * the notice, then a label chosen by the report type. Only types 0, 1 and 2 have a label. Any
     * Gson failure propagates through the throws clause instead of being caught here.
     */
    public static String getReportNoticeTitle(String notice) throws Exception {
        // Stays empty and is returned unchanged when the type matches none of the three branches,
        // e.g. type 3 gives "".
        String reportTitle = "";
        ReportNotice reportNotice = GsonUtil.gsonToBean(notice, ReportNotice.class);
        // The three branches differ only in the second format argument. A new report type needs
        // its own branch with the same template; without one, that type silently gets an empty
        // title.
        if (reportNotice.getType() == 0) {
            reportTitle = String.format(WiseApplication.getInstance().getString(R.string.report_notice_last_message_title),
                    reportNotice.getCreatedByName(),"\u65e5\u62a5");
        } else if (reportNotice.getType() == 1) {
            reportTitle = String.format(
                    WiseApplication.getInstance().getString(R.string.report_notice_last_message_title),
                    reportNotice.getCreatedByName(), "\u5468\u62a5");
        } else if (reportNotice.getType() == 2) {
            reportTitle = String.format(WiseApplication.getInstance().getString(R.string.report_notice_last_message_title),
                    reportNotice.getCreatedByName(),"\u6708\u62a5");
        }
        return reportTitle;
    }

    /**
     * The approval notice template takes the creator's name and then a label. The choice has two
     * levels: systemTypeCode picks a family, and for families 2 and 1 the subTypeCode string
     * narrows it to a more specific label. A family code outside 1 to 8 leaves the title empty.
     */
    public static String getApprovalNoticeTitle(String notice) throws Exception {
        String approvalTitle = "";
        ApprovalNotice approvalNotice = GsonUtil.gsonToBean(notice, ApprovalNotice.class);
        // The approval object is dereferenced at once, so the notice payload must contain one.
        ApprovalDetailBean approval = approvalNotice.getApproval();
        // Family 2 matches the seven sub type codes "21" to "27". They are tested in the order 21,
        // 22, 27, 24, 23, 25, 26, which does not change the result because the codes are
        // exclusive. There is no else, so a code outside the set, e.g. "28", leaves the title
        // empty. Here equals is called on the sub type itself, so this family expects the code to
        // be present.
        if (approval.getSystemTypeCode() == 2) {
            if (approval.getSubTypeCode().equals("21")) {
                approvalTitle = String.format(
                        WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(), "\u8bf7\u5047(\u4e8b\u5047)");
            } else if (approval.getSubTypeCode().equals("22")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u8bf7\u5047(\u75c5\u5047)");
            } else if (approval.getSubTypeCode().equals("27")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u8bf7\u5047(\u8c03\u4f11)");
            } else if (approval.getSubTypeCode().equals("24")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u8bf7\u5047(\u5e74\u5047)");
            } else if (approval.getSubTypeCode().equals("23")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(), "\u8bf7\u5047(\u5a5a\u5047)");
            } else if (approval.getSubTypeCode().equals("25")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u8bf7\u5047(\u751f\u80b2\u5047)");
            } else if (approval.getSubTypeCode().equals("26")) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u8bf7\u5047(\u5176\u4ed6)");
            }
        } else if (approval.getSystemTypeCode() == 1) {
            // a missing sub type falls through to the generic title
            if ("11".equals(approval.getSubTypeCode())) {
                // Putting the literal first is what lets a null sub type reach the else without a
                // call on null. Unlike family 2, this chain ends in an else, so an unknown code
                // such as "15" still gets the general family label instead of an empty title.
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u901a\u7528\u5ba1\u6279(\u8f6c\u6b63\u5ba1\u6279)");
            } else if ("12".equals(approval.getSubTypeCode())) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u901a\u7528\u5ba1\u6279(\u62db\u8058\u5ba1\u6279)");
            } else if ("13".equals(approval.getSubTypeCode())) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u901a\u7528\u5ba1\u6279(\u664b\u5347\u5ba1\u6279)");
            } else if ("14".equals(approval.getSubTypeCode())) {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u901a\u7528\u5ba1\u6279(\u5408\u540c\u7eed\u7b7e)");
            } else {
                approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                        approval.getCreatedByName(),"\u901a\u7528\u5ba1\u6279");
            }
        }
        else if (approval.getSystemTypeCode() == 3) {
            // Families 3 to 8 have no sub types; each maps straight to a single label, with the
            // creator's name as the first argument as in the other branches.
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u52a0\u73ed");
        } else if (approval.getSystemTypeCode() == 4) {
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u51fa\u5dee");
        } else if (approval.getSystemTypeCode() == 5) {
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u8d39\u7528");
        } else if (approval.getSystemTypeCode() == 6) {
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u62a5\u4ef7");
        } else if (approval.getSystemTypeCode() == 7) {
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u5408\u540c");
        } else if (approval.getSystemTypeCode() == 8) {
            approvalTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_last_message_title),
                    approval.getCreatedByName(),"\u7269\u54c1\u9886\u7528");
        }
        // An empty result here means the family, or the family 2 sub type, was not recognised;
        // parsing itself did not fail.
        return approvalTitle;
    }

    /**
     * Expects a JSON object whose "data" array has the report wrapper at index 0 and the comment
     * at index 1. The template gets four arguments in this order: the commenter's display name,
     * the report author's name, the report creation time formatted by DateUtils, and a bracketed
     * label for the report type.
     */
    public static String getReportCommentTitle(String content) throws Exception {
        String commentTitle = "";
        // Throws JSONException if content is not an object or has no "data" array; nothing here
        // catches it.
        JSONArray array = new JSONObject(content).getJSONArray("data");
        // JSONArray.get throws when the index is out of range, so "data" needs at least two
        // entries. toString turns the element back into JSON text so it can be parsed again as an
        // object.
        String reportStr = array.get(0).toString();
        // The "report" value is read as a string and handed to Gson as text, so Gson parses it
        // separately from the outer document.
        String reportField = new JSONObject(reportStr).getString("report");
        ReportNotice report = GsonUtil.gsonToBean(reportField, ReportNotice.class);

        String commentStr = array.get(1).toString();
        // Only createdBy is read from the parsed comment; it is resolved to a name below.
        CommentBean comment = GsonUtil.gsonToBean(commentStr, CommentBean.class);

        // Uses the same type codes 0, 1 and 2 as getReportNoticeTitle, but the labels are wrapped
        // in square brackets here. Any other type gives "".
        if (report.getType() == 0) {
            // The commenter goes through getName, so an uncached id shows as the raw id, while the
            // report author's name is used exactly as sent. Example: a type 1 report commented on
            // by uncached id "u7" formats "u7", the author's name, the date text and the bracketed
            // second label.
            commentTitle = String.format(WiseApplication.getInstance().getString(R.string.report_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),report.getCreatedByName(),
                    DateUtils.longToDateNoYearByChinese(report.getCreatedOn()), "[\u65e5\u62a5]");
        } else if (report.getType() == 1) {
            commentTitle = String.format(WiseApplication.getInstance().getString(R.string.report_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()), report.getCreatedByName(),
                    DateUtils.longToDateNoYearByChinese(report.getCreatedOn()),"[\u5468\u62a5]");
        } else if (report.getType() == 2) {
            commentTitle = String.format(WiseApplication.getInstance().getString(R.string.report_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),report.getCreatedByName(), DateUtils.longToDateNoYearByChinese(report.getCreatedOn()),
                    "[\u6708\u62a5]");
        }
        return commentTitle;
    }

    /**
     * Builds the reply title from the comment alone, with the commenter's display name as the only
     * argument. Index 0 of "data" is never read, but array.get(1) still needs at least two
     * entries. No type code is consulted, so no unknown code can empty this result.
     */
    public static String getReportAnswerComment(String content) throws Exception {
        JSONArray array = new JSONObject(content).getJSONArray("data");
        String commentStr = array.get(1).toString();
        CommentBean comment = GsonUtil.gsonToBean(commentStr, CommentBean.class);
        String answerComment = String
                .format(WiseApplication.getInstance().getString(R.string.report_answer_comment_last_message_title),

                        getName(comment.getCreatedBy()));
        return answerComment;
    }

    /**
     * Builds the result title for a decided approval. A finished value of 1 selects the agree
     * template and -1 selects the reject template; any other value, e.g. 0, skips both and returns
     * "". Both templates take one argument, the label, and no person's name. Within each half the
     * family and sub type table is the same as in getApprovalNoticeTitle.
     */
    public static String operateApproval(String content) throws Exception {
        ApprovalNotice notice = GsonUtil.gsonToBean(content, ApprovalNotice.class);
        ApprovalDetailBean approval = notice.getApproval();
        String applyResultTitle = "";
        // The agree and reject halves mirror each other label for label. A label change has to be
        // made in both halves, and in getApprovalNoticeTitle and getApprovalComment, which carry
        // the same table.
        if (approval.getFinished() == 1) {
            // As in getApprovalNoticeTitle, family 2 has no else, so an unknown sub type leaves
            // the agree title empty. The equals call is made on the code itself here as well.
            if (approval.getSystemTypeCode() == 2) {
                if (approval.getSubTypeCode().equals("21")) {
                    applyResultTitle = String.format(
                            WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u4e8b\u5047)");
                } else if (approval.getSubTypeCode().equals("22")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u75c5\u5047)");
                } else if (approval.getSubTypeCode().equals("27")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u8c03\u4f11)");
                } else if (approval.getSubTypeCode().equals("24")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u5e74\u5047)");
                } else if (approval.getSubTypeCode().equals("23")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u5a5a\u5047)");
                } else if (approval.getSubTypeCode().equals("25")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u751f\u80b2\u5047)");
                } else if (approval.getSubTypeCode().equals("26")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u8bf7\u5047(\u5176\u4ed6)");
                }
            } else if (approval.getSystemTypeCode() == 1) {
                // TextUtils.isEmpty is true for both null and "", so either one goes to the outer
                // else with the general label. The inner else catches unknown codes as well, so
                // every path in family 1 assigns a title.
                if(!TextUtils.isEmpty(approval.getSubTypeCode())) {
                    if (approval.getSubTypeCode().equals("11")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u8f6c\u6b63\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("12")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u62db\u8058\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("13")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u664b\u5347\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("14")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u5408\u540c\u7eed\u7b7e)");
                    } else {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                                "\u901a\u7528\u5ba1\u6279");
                    }
                } else{
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                            "\u901a\u7528\u5ba1\u6279");
                }
            } else if (approval.getSystemTypeCode() == 3) {
                // Families 3 to 8 map straight to one label each, as they do in the other methods.
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u52a0\u73ed");
            } else if (approval.getSystemTypeCode() == 4) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u51fa\u5dee");
            } else if (approval.getSystemTypeCode() == 5) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u8d39\u7528");
            } else if (approval.getSystemTypeCode() == 6) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u62a5\u4ef7");
            } else if (approval.getSystemTypeCode() == 7) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u5408\u540c");
            } else if (approval.getSystemTypeCode() == 8) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_agree_last_message_title),
                        "\u7269\u54c1\u9886\u7528");
            }
        } else if (approval.getFinished() == -1) {
            // Reject half. Example: finished -1 with system type 3 formats the reject template
            // with the family 3 label; with system type 9 nothing matches and the result is "".
            if (approval.getSystemTypeCode() == 2) {
                if (approval.getSubTypeCode().equals("21")) {
                    applyResultTitle = String.format(
                            WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u4e8b\u5047)");
                } else if (approval.getSubTypeCode().equals("22")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u75c5\u5047)");
                } else if (approval.getSubTypeCode().equals("27")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u8c03\u4f11)");
                } else if (approval.getSubTypeCode().equals("24")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u5e74\u5047)");
                } else if (approval.getSubTypeCode().equals("23")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u5a5a\u5047)");
                } else if (approval.getSubTypeCode().equals("25")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u751f\u80b2\u5047)");
                } else if (approval.getSubTypeCode().equals("26")) {
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u8bf7\u5047(\u5176\u4ed6)");
                }
            } else if (approval.getSystemTypeCode() == 1) {

                // The same null-or-empty guard as in the agree half, so family 1 always produces a
                // reject title, even when the sub type is missing.
                if(!TextUtils.isEmpty(approval.getSubTypeCode())) {
                    if (approval.getSubTypeCode().equals("11")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u8f6c\u6b63\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("12")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u62db\u8058\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("13")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u664b\u5347\u5ba1\u6279)");
                    } else if (approval.getSubTypeCode().equals("14")) {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                                "\u901a\u7528\u5ba1\u6279(\u5408\u540c\u7eed\u7b7e)");
                    } else {
                        applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                                "\u901a\u7528\u5ba1\u6279");
                    }
                }else{
                    applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                            "\u901a\u7528\u5ba1\u6279");
                }

            } else if (approval.getSystemTypeCode() == 3) {
                // The reject branches for families 3 to 8 use the same labels, in the same order,
                // as the agree branches above.
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u52a0\u73ed");
            } else if (approval.getSystemTypeCode() == 4) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u51fa\u5dee");
            } else if (approval.getSystemTypeCode() == 5) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u8d39\u7528");
            } else if (approval.getSystemTypeCode() == 6) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u62a5\u4ef7");
            } else if (approval.getSystemTypeCode() == 7) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u5408\u540c");
            } else if (approval.getSystemTypeCode() == 8) {
                applyResultTitle = String.format(WiseApplication.getInstance().getString(R.string.approval_notice_reject_last_message_title),
                        "\u7269\u54c1\u9886\u7528");
            }
        }
        // Empty whenever finished is neither 1 nor -1, or the family or family 2 sub type is
        // unrecognised.
        return applyResultTitle;
    }

    /**
     * Uses the same "data" layout as getReportCommentTitle, but index 0 holds an object keyed
     * "approval", which is parsed into ApprovalDetailBean despite the local variable names. The
     * template gets the commenter's display name and then the label. The approval creator's name
     * is not used, unlike in getApprovalNoticeTitle.
     */
    public static String getApprovalComment(String content) throws Exception {
        String commentResult = "";
        JSONArray array = new JSONObject(content).getJSONArray("data");
        String reportStr = array.get(0).toString();
        // Like the "report" value above, this is read with getString and parsed by Gson as a
        // separate JSON text. A missing key throws JSONException to the caller.
        String reportField = new JSONObject(reportStr).getString("approval");
        ApprovalDetailBean approval = GsonUtil.gsonToBean(reportField, ApprovalDetailBean.class);

        String commentStr = array.get(1).toString();
        // Only the comment's createdBy is used; each branch passes it through getName.
        CommentBean comment = GsonUtil.gsonToBean(commentStr, CommentBean.class);

        // Family 2 again has no else, so a sub type outside "21" to "27" returns "". It also
        // expects the sub type to be present, because equals is called on it.
        if (approval.getSystemTypeCode() == 2) {
            if (approval.getSubTypeCode().equals("21")) {
                commentResult = String.format(
                        WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()),"\u8bf7\u5047(\u4e8b\u5047)");
            } else if (approval.getSubTypeCode().equals("22")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()),"\u8bf7\u5047(\u75c5\u5047)");
            } else if (approval.getSubTypeCode().equals("27")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()),"\u8bf7\u5047(\u8c03\u4f11)");
            } else if (approval.getSubTypeCode().equals("24")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()),"\u8bf7\u5047(\u5e74\u5047)");
            } else if (approval.getSubTypeCode().equals("23")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()),"\u8bf7\u5047(\u5a5a\u5047)");
            } else if (approval.getSubTypeCode().equals("25")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()), "\u8bf7\u5047(\u751f\u80b2\u5047)");
            } else if (approval.getSubTypeCode().equals("26")) {
                commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()), "\u8bf7\u5047(\u5176\u4ed6)");
            }
        } else if (approval.getSystemTypeCode() == 1) {
            // Null or empty sub types and unknown codes both end in the general family label, so
            // family 1 never yields an empty comment title.
            if(!TextUtils.isEmpty(approval.getSubTypeCode())) {
                if (approval.getSubTypeCode().equals("11")) {
                    commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                            getName(comment.getCreatedBy()),"\u901a\u7528\u5ba1\u6279(\u8f6c\u6b63\u5ba1\u6279)");
                } else if (approval.getSubTypeCode().equals("12")) {
                    commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                            getName(comment.getCreatedBy()),"\u901a\u7528\u5ba1\u6279(\u62db\u8058\u5ba1\u6279)");
                } else if (approval.getSubTypeCode().equals("13")) {
                    commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                            getName(comment.getCreatedBy()),"\u901a\u7528\u5ba1\u6279(\u664b\u5347\u5ba1\u6279)");
                } else if (approval.getSubTypeCode().equals("14")) {
                    commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                            getName(comment.getCreatedBy()), "\u901a\u7528\u5ba1\u6279(\u5408\u540c\u7eed\u7b7e)");
                } else {
                    commentResult = String.format(
                            WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                            getName(comment.getCreatedBy()), "\u901a\u7528\u5ba1\u6279");
                }
            }else{
                commentResult = String.format(
                        WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                        getName(comment.getCreatedBy()), "\u901a\u7528\u5ba1\u6279");
            }
        } else if (approval.getSystemTypeCode() == 3) {
            // Families 3 to 8 have a single label each, placed after the commenter's display name.
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u52a0\u73ed");
        } else if (approval.getSystemTypeCode() == 4) {
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u51fa\u5dee");
        } else if (approval.getSystemTypeCode() == 5) {
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u8d39\u7528");
        } else if (approval.getSystemTypeCode() == 6) {
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u62a5\u4ef7");
        } else if (approval.getSystemTypeCode() == 7) {
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u5408\u540c");
        } else if (approval.getSystemTypeCode() == 8) {
            commentResult = String.format(WiseApplication.getInstance().getString(R.string.approval_comment_notice_last_message_title),
                    getName(comment.getCreatedBy()),"\u7269\u54c1\u9886\u7528");
        }
        // Empty only when the family, or the family 2 sub type, matched nothing.
        return commentResult;
    }

    /**
     * Inserts createBy into a fixed text whose only placeholder is the leading %s. The value is
     * used as sent, without the getName lookup, so whatever it holds appears as is. The method has
     * no throws clause, so any parsing failure can only surface as an unchecked exception.
     */
    public static String getNotice(String content) {
        AnnouncementNoticeBean notice = GsonUtil.gsonToBean(content, AnnouncementNoticeBean.class);
        return String.format("%s\u53d1\u5e03\u4e86\u4e00\u6761\u516c\u544a", notice.getCreateBy());
    }

    /**
     * Reads the top-level "code" string. Malformed JSON or a missing key raises JSONException,
     * which is caught and logged. The caller then gets "", which it cannot tell apart from a
     * genuinely empty code.
     */
    public static String getConfirmLoginCode(String content) {
        // Fallback returned whenever parsing or the key lookup fails.
        String code = "";
        try {
            JSONObject obj = new JSONObject(content);
            code = obj.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Same catch-and-fallback pattern as getConfirmLoginCode, applied to the top-level "typeName"
     * value. Bad or incomplete content yields "" instead of an exception.
     */
    public static String getCallCenterStr(String content) {
        String value = "";
        try {
            JSONObject obj = new JSONObject(content);
            value = obj.getString("typeName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
