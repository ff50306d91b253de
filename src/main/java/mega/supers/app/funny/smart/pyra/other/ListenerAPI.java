package mega.supers.app.funny.smart.pyra.other;

public interface ListenerAPI {
    void response();
    void error();
}
