package cn.talvotor.shell.skt.data.parse;

public class JsonParse {
}
