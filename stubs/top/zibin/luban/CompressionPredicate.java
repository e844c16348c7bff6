// Stand-in for Luban (top.zibin.luban, not served): decides per source path whether it is
// compressed at all (false: the source file is handed back as it is).
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
