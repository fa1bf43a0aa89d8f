package cn.talvotor.shell.unicomcenter.data.message;

public class SearchConversationFrame {
}
