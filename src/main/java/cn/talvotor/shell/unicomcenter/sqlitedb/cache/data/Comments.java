package cn.talvotor.shell.unicomcenter.sqlitedb.cache.data;

public class Comments {
}
