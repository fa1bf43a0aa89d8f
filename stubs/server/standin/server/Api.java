// Stands in for one part of the app's HTTP backend: a part's endpoints, registered on the stand-in server.
package standin.server;

/** One part's endpoints; listed in StandInServer's parts list. */
public interface Api {
    /** Registers this part's paths with s.handle(path, handler). */
    void register(StandInServer s);
}
