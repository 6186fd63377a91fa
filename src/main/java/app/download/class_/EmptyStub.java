package app.download.class_;

public class EmptyStub {

}
