package tv.fun.orange.base.bean;

public class RecommendFloorData {
}
