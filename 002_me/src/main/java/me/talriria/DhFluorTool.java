package me.talriria;

/**
 * 乐橙开放平台工具，目前只在 TestController 中被创建
 */
public class DhFluorTool {
}
