package tv.fun.logreporter.utils;

public interface States {
}
