package cn.talvotor.shell.unicomcenter.model.filetransfer;

public class UploadParam {
}
