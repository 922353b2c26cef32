package tv.fun.logreporter.service;

public class LogCollectorService {
}
