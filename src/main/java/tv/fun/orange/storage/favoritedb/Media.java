package tv.fun.orange.storage.favoritedb;

public class Media {
}
