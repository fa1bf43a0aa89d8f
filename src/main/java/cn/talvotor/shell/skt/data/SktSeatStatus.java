/*
 * Adds no members of its own, so an instance carries only what SktBaseBean defines.
 */
package cn.talvotor.shell.skt.data;

public class SktSeatStatus extends SktBaseBean {
}
