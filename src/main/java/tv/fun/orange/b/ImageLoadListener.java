package tv.fun.orange.b;

public interface ImageLoadListener {
}
