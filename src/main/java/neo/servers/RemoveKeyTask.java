/*
 * Removes a single key from the manager's serverListCache when run, leaving other entries in
 * place.
 */
package neo.servers;

public class RemoveKeyTask implements Runnable {
    public final ServersManager owner;
    public final String key;

    public RemoveKeyTask(ServersManager manager, String key) {
        this.owner = manager;
        this.key = key;
    }

    @Override
    public void run() {
        this.owner.serverListCache.remove(this.key);
    }
}
